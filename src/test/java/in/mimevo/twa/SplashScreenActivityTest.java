/*
 * Checks SplashScreenActivity's licence refusal and its config load against a live StoreApiServer,
 * which is started and stopped around each test. A plain start refuses with a toast and stores
 * anLiveChecked, and a second start then shows the install message. startLicensed sets up the
 * state a granted licence leaves and calls loadConfig itself. The config answer comes from another
 * thread, so the tests poll with Loopers.idleUntil until intentDomains is stored.
 */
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
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import storeapi.StoreApiServer;

/** The licence gate at start, and the config load behind it. */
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

        // With anLiveChecked already set, the second start shows the install message instead, and
        // neither start opens another activity.
        SplashScreenActivity second = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Please try to install Licensed App", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void loadConfigStoresTheStoreSettingsAndOpensTheShell() throws Exception {
        SplashScreenActivity splash = startLicensed();
        // Waits for both the stored domains and the MainActivity start, because the test checks
        // both.
        Loopers.idleUntil(() -> !Prefs.getString("intentDomains").isEmpty() && shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("#FF5722", Prefs.getString("storeColor"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Prefs.getString("intentDomains").contains("\"wa.me\""));
    }

    @Test
    public void loadConfigWithTheStoreDownKeepsNoDomains() throws Exception {
        // Stopping the server first makes the config request fail. intentDomains then becomes [],
        // which marks that the failure was handled; no colour is stored and no shell opens.
        storeApi.stop();
        SplashScreenActivity splash = startLicensed();
        Loopers.idleUntil(() -> !Prefs.getString("intentDomains").isEmpty());
        assertEquals("[]", Prefs.getString("intentDomains"));
        assertEquals("", Prefs.getString("storeColor"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A start, then loadConfig as a granted licence leaves it: base URL stored, anLiver set. */
    private SplashScreenActivity startLicensed() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Prefs.putString(Constant.ANLIVER_BASE_URL, storeApi.url());
        Prefs.putBoolean("anLiver", true);
        splash.loadConfig();
        assertEquals(storeApi.url(), Constant.BASE_URL);
        return splash;
    }
}
