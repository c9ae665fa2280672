/*
 * Runs MainActivity against a live StoreApiServer and checks the Razorpay checkout hand-off and
 * what each payment result loads. setUp starts the server and writes its URL, key, store name and
 * currency into Prefs before starting the activity, so the base page is the server URL; tearDown
 * stops the server. Payment results are passed straight to onPaymentSuccess and onPaymentError,
 * with PaymentData filled through its setters by reflection. The signature check answers on
 * another thread, so the success tests poll with Loopers.idleUntil until the WebView leaves the
 * base URL.
 */
package in.mimevo.twa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.bridge.WebAppInterface;
import app.common.Prefs;

import com.razorpay.PaymentData;

import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import storeapi.StoreApiServer;

/** Checkout from the page's bridge, and the payment verified by the store API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StoreApiServer storeApi;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        storeApi = StoreApiServer.start();
        new Prefs(RuntimeEnvironment.getApplication());
        Prefs.putString(Constant.ANLIVER_BASE_URL, storeApi.url());
        Prefs.putString("razorpayKeyId", "rzp_test_store");
        Prefs.putString("storeName", "Corner Store");
        Prefs.putString("currencyId", "INR");
        activity = MainActivityTest.start(null);
    }

    @After
    public void tearDown() {
        storeApi.stop();
    }

    @Test
    public void startPaymentOpensTheCheckout() throws Exception {
        WebAppInterface bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
        // Called as the page would call it: id, unique order id, Razorpay order id and amount, all
        // as strings. The idle lets work the bridge posted to the main thread run before the
        // asserts.
        bridge.startPayment("12", "ORD-12", "order_abc", "5000");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The two ids are kept in Constant's static fields for the later payment result.
        assertEquals("12", Constant.ID);
        assertEquals("ORD-12", Constant.UNIQUE_ORDER_ID);
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.razorpay.CheckoutActivity", checkout.intent.getComponent().getClassName());
        // The checkout options arrive as JSON text in the OPTIONS extra of the CheckoutActivity
        // intent.
        JSONObject options = new JSONObject(checkout.intent.getStringExtra("OPTIONS"));
        assertEquals("rzp_test_store", options.getString("key"));
        assertEquals("Corner Store", options.getString("name"));
        assertEquals("INR", options.getString("currency"));
        assertEquals("order_abc", options.getString("order_id"));
        assertEquals("5000", options.getString("amount"));
    }

    @Test
    public void signedPaymentShowsTheRunningOrder() throws Exception {
        // Signed over order_abc and pay_1, the ids that pay sends, so the check passes and the
        // running order for ORD-12 opens.
        pay(sign("order_abc|pay_1"));
        waitForUrl(storeApi.url() + "running-order/ORD-12");
    }

    @Test
    public void wronglySignedPaymentShowsMyOrders() throws Exception {
        // Signed over pay_2 while the payment id sent is pay_1, so the check fails and my-orders
        // opens instead.
        pay(sign("order_abc|pay_2"));
        waitForUrl(storeApi.url() + "my-orders");
    }

    @Test
    public void paymentErrorShowsMyOrders() {
        // There is no server round trip on an error, so the URL can be checked without polling.
        activity.onPaymentError(2, "cancelled", new PaymentData());
        assertEquals(storeApi.url() + "my-orders", shadowOf(activity.webView).getLastLoadedUrl());
    }

    private void pay(String signature) {
        // Set directly, as startPayment would set them, because the running-order URL is expected
        // to end in UNIQUE_ORDER_ID.
        Constant.ID = "12";
        Constant.UNIQUE_ORDER_ID = "ORD-12";
        PaymentData data = new PaymentData();
        set(data, "setOrderId", "order_abc");
        set(data, "setPaymentId", "pay_1");
        set(data, "setSignature", signature);
        activity.onPaymentSuccess("pay_1", data);
    }

    private void waitForUrl(String url) throws Exception {
        ShadowWebView web = shadowOf(activity.webView);
        // Waits for any URL other than the base page, then checks which one was loaded.
        Loopers.idleUntil(() -> !web.getLastLoadedUrl().equals(storeApi.url()));
        assertEquals(url, web.getLastLoadedUrl());
    }

    private static void set(PaymentData data, String setter, String value) {
        ReflectionHelpers.callInstanceMethod(data, setter, ReflectionHelpers.ClassParameter.from(String.class, value));
    }

    /**
     * Hex HMAC-SHA256 over order_id|payment_id, the form a Razorpay payment signature takes.
     * signedPaymentShowsTheRunningOrder only passes if StoreApiServer checks with this same key.
     * Each byte becomes two lowercase hex digits, giving 64 characters.
     */
    private static String sign(String payload) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("store_test_key_secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
