// Stand-in for the app-store update manager. The store app is absent here, so it answers "no update"
// (availability 1) unless a test's own call sets another answer.
package r5;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;

import appupdate.UpdateInfo;
import appupdate.UpdateOptions;

public final class b_2 {
    private static UpdateInfo answer = new UpdateInfo(1, null);
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** Sets the update information that the store answers from now on. */
    public static void setAnswer(UpdateInfo info) {
        answer = info;
    }

    /** The task that delivers the store's update information. */
    public a6.j_2 a() {
        return new a6.j_2(answer);
    }

    /** Starts the update flow of the given type for a result; false when the update allows no such flow. */
    public boolean startUpdate(UpdateInfo info, int type, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        PendingIntent intent = info.intentFor(UpdateOptions.forType(type));
        if (intent == null) {
            return false;
        }
        activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, null, 0, 0, 0);
        return true;
    }
}
