/*
 * Ends the loading screen once the WebView finishes a page: the splash image fades out, the
 * progress bar hides and the WebView is shown. It also stops the pull-to-refresh spinner and reads
 * three localStorage keys through the inherited readLocalStorage. All of this works directly on
 * MainActivity's public view fields.
 */
package in.mimevo.twa.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import app.webview.IntentWebViewClient;

/*
WebViewClient that fades out the splash image once a page has finished loading.
 */
public class PageLoadClient extends IntentWebViewClient {


    public final Animation fadeAnimation;

    public final MainActivity activity;

    public PageLoadClient(MainActivity mainActivity, Context context, Animation fadeOut) {
        super(context);

        this.activity = mainActivity;
        this.fadeAnimation = fadeOut;

    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        // Runs on every finished page, so the fade and its listener are applied again on each
        // navigation.
        activity.screenImage.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                activity.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                activity.screenImage.setVisibility(View.GONE);
                activity.webView.setVisibility(View.VISIBLE);
            }
        });

        // Stops the spinner that a pull-to-refresh may have started.
        activity.swipeRefresh.setRefreshing(false);
        readLocalStorage("storeName", view);
        readLocalStorage("razorpayKeyId", view);
        readLocalStorage("currencyId", view);
    }
}
