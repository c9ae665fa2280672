/*
 * Handles every navigation of the WebView. Hosts listed in the intentDomains preference go out as
 * ACTION_VIEW intents, and all other URLs load in the same view. readLocalStorage runs its script
 * asynchronously, so the preference changes only when the callback arrives, after the method has
 * returned.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.Prefs;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Opens the links of the stored intentDomains hosts in other apps, and reads the page's
 * localStorage into the preferences.
 */
public class IntentWebViewClient extends WebViewClient {
    public final Context context;

    public IntentWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && Arrays.asList(Prefs.getString("intentDomains").split("[^\\w.-]+")).contains(host)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView that this method handled the load, in both branches.
        return true;
    }

    /** Stores the page's localStorage value of key under the same preference key. */
    public void readLocalStorage(final String key, WebView view) {
        // The callback receives the script's result later, on the UI thread.
        view.evaluateJavascript("localStorage.getItem('" + key + "')", value -> {
            try {
                // The script's result comes JSON-encoded: a quoted string, or null when the key is unset.
                Object stored = new JSONTokener(value).nextValue();
                // A null result (key unset) or a non-string value leaves the preference as it was.
                if (stored instanceof String) {
                    Prefs.putString(key, (String) stored);
                }
            } catch (JSONException e) {
                Log.e("IntentWebViewClient", "Unreadable localStorage value of " + key + ": " + value);
            }
        });
    }
}
