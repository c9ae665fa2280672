/*
 * Receives app update info from the Play update manager and may start an immediate update flow on
 * the main activity, depending on kind. With kind 0, it resumes an update that is already in
 * progress as developer-triggered. Any other kind starts a new immediate update, but only when one
 * is available and that type is allowed. In that case it then runs a license check, whose errors
 * appear as toasts. It logs whether an update was found.
 */
package app.chat;

import android.content.IntentSender;
import android.util.Log;

import app.api.ApiService;

import app.tensor.TensorOps;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import in.mimevo.twa.ui.MainActivity;

import java.util.Objects;

public final class UpdateCheckListener implements OnSuccessListener<AppUpdateInfo> {
   /**
    * 0 selects the resume path, and every other value takes the new-update path in default.
    */
   public final int kind;
   public final MainActivity activity;

    @Override
    public final void onSuccess(AppUpdateInfo appUpdateInfo) {
        switch (kind) {
            case 0:
                MainActivity mainActivity = activity;
                ApiService apiService = MainActivity.apiService;
                Objects.requireNonNull(mainActivity);
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        // 102 is the request code, so the result of the flow is delivered to the
                        // activity under that code.
                        mainActivity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, mainActivity,
                                102);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                MainActivity mainActivity2 = activity;
                ApiService apiService2 = MainActivity.apiService;
                Objects.requireNonNull(mainActivity2);
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        mainActivity2.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, mainActivity2,
                                102);
                    } catch (IntentSender.SendIntentException e2) {
                        e2.printStackTrace();
                    }
                    // The license check runs whenever an update was available, even if starting
                    // the flow threw, because that exception is caught and only printed.
                    TensorOps.checkLicense(mainActivity2, new ToastUpdateCallback(mainActivity2));
                    Log.d("MainActivity", "Update available");
                } else {
                    Log.d("MainActivity", "No Update available");
                }
                break;
        }
    }

    public UpdateCheckListener(MainActivity mainActivity, final int kind) {
        super();
        this.kind = kind;
        this.activity = mainActivity;
    }
}
