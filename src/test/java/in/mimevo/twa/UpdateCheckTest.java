/*
 * Checks MainActivity's in-app update check against Play Core's FakeAppUpdateManager, which
 * FactoryShadow returns from AppUpdateManagerFactory.create. instrumentedPackages makes
 * Robolectric load the appupdate package through its instrumenting class loader, so that shadow
 * takes effect. Each test gets a fresh Store from setUp, whose counters show how often an update
 * flow was started and with which request code. The last test calls onActivityResult with code 102
 * directly to check the failed and cancelled outcomes.
 */
package in.mimevo.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.common.Prefs;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;

import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The update check against Play's own fake update manager, and the update flow's results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateCheckTest.FactoryShadow.class,
        instrumentedPackages = "com.google.android.play.core.appupdate")
public class UpdateCheckTest {
    /** Play's fake manager, counting the flows started and keeping their request code. */
    static class Store extends FakeAppUpdateManager {
        /**
         * Counted on every startUpdateFlowForResult call, before the fake's own handling runs.
         */
        int flows;
        int requestCode;

        Store() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
            flows++;
            this.requestCode = requestCode;
            return super.startUpdateFlowForResult(info, type, activity, requestCode);
        }
    }

    /** Hands the app the fake manager in place of the absent Play Store's. */
    @Implements(AppUpdateManagerFactory.class)
    public static class FactoryShadow {
        /**
         * Static because Robolectric calls the static create; setUp replaces it, so no test sees
         * another test's counts.
         */
        static Store manager;

        @Implementation
        public static AppUpdateManager create(Context context) {
            return manager;
        }
    }

    @Before
    public void setUp() {
        new Prefs(RuntimeEnvironment.getApplication());
        Prefs.putString(Constant.ANLIVER_BASE_URL, MainActivityTest.STORE);
        FactoryShadow.manager = new Store();
    }

    /**
     * The idle after setup runs work the update check posted to the main looper before anything is
     * asserted.
     */
    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static boolean logged(String message) {
        // Needs an exact match of the whole message under the MainActivity log tag.
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void noUpdateIsLogged() {
        start();
        assertTrue(logged("No Update available"));
        assertEquals(0, FactoryShadow.manager.flows);
    }

    @Test
    public void availableUpdateStartsTheFlowAndChecksTheLicenceAgain() {
        // Version code 2 with the immediate type makes the fake report an update.
        FactoryShadow.manager.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        start();
        assertEquals(1, FactoryShadow.manager.flows);
        // 102 is the update flow's request code, the same code the last test passes to
        // onActivityResult.
        assertEquals(102, FactoryShadow.manager.requestCode);
        assertTrue(logged("Update available"));
        // After starting the flow the activity also runs the licence check, which refuses here.
        assertEquals("This app is not licensed for this store.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateInProgressIsResumed() {
        FactoryShadow.manager.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        ActivityController<MainActivity> controller = start();
        // Accepting and starting the download leaves the fake in progress, so the resume starts
        // the flow a second time.
        FactoryShadow.manager.userAcceptsUpdate();
        FactoryShadow.manager.downloadStarts();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, FactoryShadow.manager.flows);
    }

    @Test
    public void cancelledUpdateFinishesAndFailedDownloadIsShown() {
        MainActivity activity = MainActivityTest.start(null);
        // A failed update only shows a toast; a cancel asks for the update and finishes the
        // activity.
        activity.onActivityResult(102, ActivityResult.RESULT_IN_APP_UPDATE_FAILED, null);
        assertEquals("App download failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertEquals("Kindly update the app", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
