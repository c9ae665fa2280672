package in.mimevo.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import app.common.Prefs;

import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.ui.SplashScreenActivity;
import in.mimevo.twa.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import storeapi.StoreApiServer;

/** Jobs 1 and 2: the licence gate at start, and the config load behind it. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private StoreApiServer storeApi;

    @Before
    public void setUp() throws Exception {
        storeApi = StoreApiServer.start();
    }

    @After
    public void tearDown() {
        storeApi.stop();
    }

    @Test
    public void licenceGateRefusesAndRemembersIt() {
        SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(first.splashImage.isShown());
        assertEquals("This app is not licensed for this store.", ShadowToast.getTextOfLatestToast());
        assertTrue(Prefs.getBoolean("anLiveChecked"));

        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Please try to install Licensed App", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
