/*
 * Shows the message of a failed license check as a short toast on the main activity. A successful
 * verification does nothing.
 */
package app.chat;

import android.widget.Toast;

import app.common.LicenseCallback;

import in.mimevo.twa.ui.MainActivity;

public class ToastUpdateCallback implements LicenseCallback {
    public final MainActivity activity;
    public ToastUpdateCallback(MainActivity mainActivity)
    {
        activity = mainActivity;
    }
    @Override
    public void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerified() {

    }
}
