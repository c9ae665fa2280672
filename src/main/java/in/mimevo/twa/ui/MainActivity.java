/*
 * Hosts the store's web app in a WebView and links it to native services. onCreate restores
 * BASE_URL from Prefs, builds the shared apiService, sets up the WebView and its clients, and then
 * loads a start page chosen from the launch intent. Back presses, Play update results, payment
 * callbacks and location permission results all steer the same WebView, mostly by loading pages
 * under BASE_URL. BASE_URL must be set before isStoreUrl runs, because that check compares hosts
 * against it.
 */
package in.mimevo.twa.ui;

import static in.mimevo.twa.util.Constant.ANLIVER_BASE_URL;
import static in.mimevo.twa.util.Constant.BASE_URL;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.api.ApiService;
import app.bridge.WebAppInterface;
import app.calling.ApiCalling;
import app.chat.BackKeyListener;
import app.chat.UpdateCheckListener;
import app.common.Prefs;
import app.location.LocationWebChromeClient;
import app.network.ApiClient;
import app.refresh.ResultListener;

import retrofit2.Response;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.ActivityResult;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import androidx.appcompat.app.AppCompatActivity;

import in.mimevo.twa.CustomSwipeToRefresh;
import in.mimevo.twa.R;
import in.mimevo.twa.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment results arrive in onPaymentSuccess and onPaymentError through the
 * PaymentResultWithDataListener interface.
 */
public class MainActivity extends AppCompatActivity implements PaymentResultWithDataListener {
    private static final String TAG = "MainActivity";
    /**
     * geoOrigin and geoCallback hold a pending WebView geolocation request, which
     * onRequestPermissionsResult answers; nothing in this class assigns them.
     */
    public static String geoOrigin;
    public static GeolocationPermissions.Callback geoCallback;//This give the callback of location to webView.
    /**
     * Created in onCreate and used by the JavaScript bridge and by payment verification; it is
     * static, so every instance shares it.
     */
    public static ApiService apiService;
    public WebView webView;
    public LocationWebChromeClient chromeClient;
    public ProgressBar progressBar;
    public AppUpdateManager appUpdateManager;
    public ImageView screenImage;
    public CustomSwipeToRefresh swipeRefresh;
    public String startUrl;
    /**
     * True only while the page opened from the URL extra is showing; onBackPressed uses it to
     * return to BASE_URL once.
     */
    public boolean inStartUrl = false;
    public LocationManager locationManager;
    /**
     * Set as the whole user agent string, replacing the WebView default.
     */
    public String userAgent = "FoodomaaAndroidWebViewUA";

    @Override
    public void onBackPressed() {
        // From a page opened by the URL extra, back goes to the store home instead of closing. The
        // flag is cleared so that the next back press reaches super.
        if (inStartUrl) {
            webView.loadUrl(BASE_URL);
            inStartUrl = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Initializes the shared preferences
        new Prefs(this);

        String action = getIntent().getAction();

        Log.d(TAG, "Action: " + action);

        // Lazily creates the shared update component
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // The update check runs here and again in onResume, each time with a different mode
        // argument to UpdateCheckListener.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateCheckListener(this, 1));

        progressBar = findViewById(R.id.progress_circular);
        screenImage = findViewById(R.id.screen_iv);
        if (!Prefs.getString("storeColor").equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(Prefs.getString("storeColor")), PorterDuff.Mode.MULTIPLY);
        }

        // Must run before the isStoreUrl calls below, which compare hosts against BASE_URL.
        BASE_URL = Prefs.getString(ANLIVER_BASE_URL);
        // Assigned before the JavaScript interface is added, because WebAppInterface receives this
        // instance.
        apiService = ApiClient.getClient().create(ApiService.class);
        new ApiCalling(apiService, this);

        swipeRefresh = findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new ResultListener(this, 16));
        if (!Prefs.getString("storeColor").equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(Prefs.getString("storeColor")), PorterDuff.Mode.MULTIPLY);
        }

        webView = findViewById(R.id.webChart);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts see the bridge as the global object named Android.
        webView.addJavascriptInterface(new WebAppInterface(this, apiService), "Android");

        webSettings.setUserAgentString(userAgent);
        webSettings.setGeolocationEnabled(true);
        // Remote debugging follows the debuggable flag of the installed build.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("URL")) {
                startUrl = bundle.getString("URL");
            }
        }

        String dataUrl = null;
        if (getIntent().getData() != null) {
            dataUrl = getIntent().getData().toString();
        }

        // Both candidate URLs are dropped unless they point at the store's own host over http or
        // https, so a launch intent cannot open another site here.
        if (!isStoreUrl(startUrl)) {
            startUrl = null;
        }
        if (!isStoreUrl(dataUrl)) {
            dataUrl = null;
        }

        // The URL extra wins over the intent data, and BASE_URL is used when neither passes; only
        // the extra sets inStartUrl.
        if (startUrl != null) {
            inStartUrl = true;
            webView.loadUrl(startUrl);
        } else if (dataUrl != null) {
            webView.loadUrl(dataUrl);
        } else {
            webView.loadUrl(BASE_URL);
        }

        Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // PageLoadClient reads screenImage, progressBar, webView and swipeRefresh, and all of them
        // are assigned above.
        webView.setWebViewClient(new PageLoadClient(this, this, fadeAnimation));


        webView.setOnKeyListener(new BackKeyListener(this));

        // locationManager is still unassigned here; it is set only in onRequestPermissionsResult
        // after a grant.
        chromeClient = new LocationWebChromeClient(locationManager, this, webView, swipeRefresh);

        //Set the client of webView to chromeClient.
        webView.setWebChromeClient(chromeClient);

    }

    /**
     * Returns true when url has an http or https scheme in any case and its host equals the host
     * of BASE_URL, ignoring case; path, port and query are not compared. For example, a tel or
     * mailto URI has no host and gives false, while an https URL on the store host with any path
     * gives true. A null url or a null BASE_URL gives false.
     */
    private static boolean isStoreUrl(String url) {
        if (url == null || BASE_URL == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(BASE_URL);
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    @Override
    public void onResume() {
        super.onResume();


        // Runs each time the activity returns to the foreground, so the update check repeats after
        // the user comes back from the Play flow.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateCheckListener(this, 0));
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "ActivityResult");
        // Request 102 is handled as the Play update flow. A cancel shows a toast and finishes the
        // activity, a failed install only shows a toast, and success falls through to super.
        if (requestCode == 102) {
            // Handles a cancelled or failed update.
            if (resultCode != RESULT_OK) {
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Kindly update the app", Toast.LENGTH_LONG).show();

                    finish();
                } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                    Toast.makeText(this, "App download failed.", Toast.LENGTH_LONG).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {

        Log.d(TAG, "onPaymentSuccess:  " + s + " Payment Data :" + paymentData);
        // Without Constant.ID no verification is sent, and the WebView stays where it is.
        if (Constant.ID != null) {
            // Sends the order id, payment id and signature from the payment result to the server
            // together with Constant.ID.
            apiService.verifyPayment(
                    Constant.ID,
                    paymentData.getOrderId(),
                    paymentData.getPaymentId(),
                    paymentData.getSignature()
            )
                    .enqueue(new retrofit2.Callback<Object>() {
                        // A network failure leaves the current page unchanged.
                        @Override
                        public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                        }

                        @Override
                        public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {

                                // The body is serialized again with Gson so that org.json can read
                                // the success flag. A missing flag or a body that is not an object
                                // throws JSONException, and then no page is loaded.
                                String jsonStr = new com.google.gson.Gson().toJson(response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonStr.trim());
                                    boolean status = jsonObject.getBoolean("success");
                                    if (status) {
                                        // A confirmed payment opens the running order when its id
                                        // is known, and otherwise the orders list.
                                        if (Constant.UNIQUE_ORDER_ID != null) {
                                            // Paths are appended directly, so BASE_URL needs a
                                            // trailing slash for these URLs to form.
                                            webView.loadUrl(BASE_URL.concat("running-order/").concat(Constant.UNIQUE_ORDER_ID));
                                        } else {
                                            webView.loadUrl(BASE_URL + "my-orders");
                                        }
                                    } else {
                                        webView.loadUrl(BASE_URL + "my-orders");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        }

    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

        Log.d(TAG, "onPaymentError:  " + s + " Payment Data :" + paymentData);
        // Any payment error sends the user to the orders list.
        webView.loadUrl(BASE_URL + "my-orders");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 100) return;// Only the location request (100) has a pending origin to answer.
        if (grantResults.length > 0) {// Empty when the request was cancelled.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // When permission is granted, a disabled GPS provider prompts for location
                // settings, but the page is granted either way. The false retain flag means the
                // decision is not remembered.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    chromeClient.requestLocationSettings();
                }
                geoCallback.invoke(geoOrigin, true, false);//Grants geolocation to the pending origin.
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                geoCallback.invoke(geoOrigin, false, false);//The pending origin is answered with a denial.
            }
        }
        // Reached only after a location result, because other request codes return above. The
        // notification request uses code 1, so its own result returns early and does not ask
        // again.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {//Get notification permission
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();


    }
}
