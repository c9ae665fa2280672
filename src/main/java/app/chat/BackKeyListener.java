/*
 * Handles the hardware back key for the main screen. A back press steps the web view back one page
 * of its history, or closes the activity when there is no earlier page.
 */
package app.chat;

import android.view.KeyEvent;
import android.view.View;

import app.api.ApiService;

import in.mimevo.twa.ui.MainActivity;

import java.util.Objects;

public final class BackKeyListener implements View.OnKeyListener {
    public final MainActivity activity;

    public BackKeyListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        MainActivity mainActivity = activity;
        ApiService apiService = MainActivity.apiService;
        Objects.requireNonNull(mainActivity);
        // Only the key-down of the back key is consumed. Its key-up and every other key return
        // false, so the view still handles them.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mainActivity.webView.canGoBack()) {
                mainActivity.webView.goBack();
            } else {
                mainActivity.finish();
            }
            return true;
        }
        return false;
    }
}
