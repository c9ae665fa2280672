// Stand-in for the store's web API (a server not in this project): a com.sun.net.httpserver server on
// 127.0.0.1 and a free port that serves ApiService's two calls from the settings file it ships.
// get-setting answers {"value": ...}; verify-payment checks the Razorpay signature, HMAC-SHA256 of
// "order_id|payment_id" with the key secret of the settings, and answers {"success": true|false}.
package storeapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loads the settings once in the constructor and binds port 0, so the system picks a free port
 * that url() reads back; only start() also starts serving, and a bare constructor leaves the
 * server stopped. get-setting hides razorpayKeySecret behind the same 404 as an absent key.
 * verify-payment compares the signature with the digest as lowercase hex, so an uppercase
 * signature fails; form pairs lacking '=' or a name are dropped and read as null.
 */
public final class StoreApiServer {
    public static final String SETTINGS_FILE = "stubs/storeapi/store-api.properties";
    private final Properties settings = new Properties();
    private final HttpServer server;

    public StoreApiServer(String settingsFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/get-setting", this::getSetting);
        server.createContext("/api/verify-payment", this::verifyPayment);
    }

    /** Starts a server with the shipped settings. */
    public static StoreApiServer start() throws IOException {
        StoreApiServer storeApi = new StoreApiServer(SETTINGS_FILE);
        storeApi.server.start();
        return storeApi;
    }

    /** The base URL that the app's BASE_URL takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void getSetting(HttpExchange exchange) throws IOException {
        String key = parseForm(exchange.getRequestURI().getRawQuery()).get("key");
        String value = key == null ? null : settings.getProperty(key);
        JsonObject answer = new JsonObject();
        if (value == null || key.equals("razorpayKeySecret")) {
            answer.addProperty("message", "Unknown setting: " + key);
            send(exchange, 404, answer);
        } else {
            answer.addProperty("value", value);
            send(exchange, 200, answer);
        }
    }

    private void verifyPayment(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = parseForm(body);
        JsonObject answer = new JsonObject();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(settings.getProperty("razorpayKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((form.get("razorpay_order_id") + "|" + form.get("razorpay_payment_id")).getBytes(StandardCharsets.UTF_8));
            StringBuilder expected = new StringBuilder();
            for (byte b : digest) {
                expected.append(String.format("%02x", b));
            }
            answer.addProperty("success", expected.toString().equals(form.get("razorpay_signature")));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        send(exchange, 200, answer);
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
