// Stand-in for the app-store update library's update information.
package appupdate;

import android.app.PendingIntent;

public final class UpdateInfo {
    /** 1: no update, 2: update available, 3: update in progress. */
    public final int availability;
    private final PendingIntent immediateIntent;

    public UpdateInfo(int availability, PendingIntent immediateIntent) {
        this.availability = availability;
        this.immediateIntent = immediateIntent;
    }

    /** The intent that starts an update of the options' type, or null when that type is not allowed. */
    public PendingIntent intentFor(UpdateOptions options) {
        return options.type == 1 ? immediateIntent : null;
    }
}
