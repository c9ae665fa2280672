/*
 * One class serving two callbacks, each casting host to the type it needs. On refresh, host must
 * be the MainActivity whose WebView is reloaded. On a failed location-settings check, host must be
 * the LocationWebChromeClient whose activity shows the resolution.
 */
package app.refresh;

import android.content.IntentSender;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.location.LocationWebChromeClient;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

import in.mimevo.twa.ui.MainActivity;

/**
 * Kind 16: the web shell's pull to refresh, which reloads the page. Kind 17: the location settings
 * check's failure, whose resolution (turning location on) is started when it has one.
 */
public final class ResultListener implements SwipeRefreshLayout.OnRefreshListener, OnFailureListener {
    /**
     * Request code under which the resolution's result comes back to that activity's
     * onActivityResult.
     */
    public static final int REQUEST_CHECK_SETTINGS = 1;
    public final Object host;
    public final int kind;

    public ResultListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onRefresh() {
        ((MainActivity) host).webView.reload();
    }

    @Override
    public void onFailure(Exception e) {
        // Only a resolvable failure, such as location being off, has a dialog the user can act on.
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(((LocationWebChromeClient) host).activity, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException sendException) {
                Log.e("ResultListener", "Location settings resolution failed", sendException);
            }
        } else {
            // Other failures are just logged, and nothing is retried.
            Log.d("ResultListener", "Location settings check failed: " + e.getMessage());
        }
    }
}
