package in.mimevo.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import app.common.Prefs;

import appupdate.UpdateInfo;

import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the update check against the app-store stand-in, and the update flow's results. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Before
    public void setUp() {
        new Prefs(RuntimeEnvironment.getApplication());
        Prefs.putString(Constant.ANLIVER_BASE_URL, MainActivityTest.STORE);
    }

    @After
    public void tearDown() {
        r5.b_2.setAnswer(new UpdateInfo(1, null));
    }

    private static MainActivity startWith(int availability) {
        PendingIntent flow = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("store.UPDATE"), PendingIntent.FLAG_IMMUTABLE);
        r5.b_2.setAnswer(new UpdateInfo(availability, flow));
        MainActivity activity = MainActivityTest.start(null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void noUpdateIsLogged() {
        MainActivity activity = MainActivityTest.start(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("No Update available"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void availableUpdateStartsTheFlowAndChecksTheLicenceAgain() {
        MainActivity activity = startWith(2);
        assertEquals(102, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertTrue(logged("Update available"));
        assertEquals("This app is not licensed for this store.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateInProgressIsResumed() {
        MainActivity activity = startWith(3);
        assertTrue(logged("No Update available"));
        assertEquals(102, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void cancelledUpdateFinishesAndFailedDownloadIsShown() {
        MainActivity activity = MainActivityTest.start(null);
        activity.onActivityResult(102, 1, null);
        assertEquals("App download failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertEquals("Kindly update the app", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
