/*
 * Methods that the page's JavaScript calls. startPayment writes the two order ids to Constant's
 * statics, overwriting those of any earlier payment. It then builds Razorpay checkout options from
 * the stored preferences and opens the checkout on the UI thread. openChat starts ChatActivity
 * with the order and user ids as extras.
 */
package app.bridge;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.api.ApiService;
import app.chat.ChatActivity;
import app.common.Prefs;

import com.razorpay.Checkout;

import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import org.json.JSONObject;

/**
 * The page's "Android" object: payments through Razorpay's checkout, and the order chat.
 */
public class WebAppInterface {
    public final MainActivity activity;
    public final ApiService apiService;

    public WebAppInterface(MainActivity activity, ApiService apiService) {
        this.activity = activity;
        this.apiService = apiService;
    }

    @JavascriptInterface
    public void startPayment(String id, String uniqueOrderId, String razorpayOrderId, String amount) {
        Constant.ID = id;
        Constant.UNIQUE_ORDER_ID = uniqueOrderId;
        // JavascriptInterface methods are called on a WebView background thread, so the checkout
        // is built and opened on the UI thread.
        activity.runOnUiThread(() -> {
            try {
                Checkout checkout = new Checkout();
                // The key, store name and currency all come from preferences, so Prefs must
                // already be set up and hold them.
                checkout.setKeyID(Prefs.getString("razorpayKeyId"));
                JSONObject options = new JSONObject();
                options.put("name", Prefs.getString("storeName"));
                options.put("currency", Prefs.getString("currencyId"));
                options.put("order_id", razorpayOrderId);
                options.put("amount", amount);
                checkout.open(activity, options);
            } catch (Exception e) {
                // Any failure while building the options or opening the checkout is only logged,
                // and the page gets no answer.
                Log.e("WebAppInterface", "Error in starting Razorpay Checkout", e);
            }
        });
    }

    @JavascriptInterface
    public void openChat(String orderId, String userId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // The ids go through unchecked as string extras, so a null id arrives as null.
        intent.putExtra("ORDER_ID", orderId);
        intent.putExtra("USER_ID", userId);
        activity.startActivity(intent);
    }
}
