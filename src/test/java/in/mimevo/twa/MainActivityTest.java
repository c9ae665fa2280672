/*
 * Drives MainActivity in Robolectric and checks what it does with its WebView, splash image,
 * progress bar, pull-to-refresh and location permission. setUp writes the STORE base URL and store
 * colour into Prefs before any activity starts, and the assertions compare against that same STORE
 * value. Each test builds a fresh activity through start and reaches the WebView's clients through
 * Robolectric's ShadowWebView. It then plays the page's or the system's part by calling those
 * clients directly. Permission answers are fed back through Activity's private
 * dispatchRequestPermissionsResult, so the activity's own result handling runs.
 */
package in.mimevo.twa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridge.WebAppInterface;
import app.common.Prefs;

import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The web shell behind the licence gate, on a store at 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Loopback base URL that the shell is expected to load, also reused by UpdateCheckTest; start
     * URLs are only honoured when they begin with it.
     */
    static final String STORE = "http://127.0.0.1:8080/";
    /**
     * Records each geolocation callback as origin=allow in call order, so a test can compare the
     * whole history as one string.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // Created first and then discarded, so the static Prefs calls below run after Prefs has
        // been given the application.
        new Prefs(RuntimeEnvironment.getApplication());
        Prefs.putString(Constant.ANLIVER_BASE_URL, STORE);
        Prefs.putString("storeColor", "#FF5722");
    }

    /**
     * setup runs the activity through create, start, resume and visible; a null intent gives a
     * plain launch. PaymentTest and UpdateCheckTest start their activities through this too.
     */
    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /**
     * Under DebuggingShadow the debugging flag is captured, so the test can check that the
     * activity switched it off.
     */
    @Test
    @Config(shadows = DebuggingShadow.class)
    public void shellLoadsTheStoreWithBridgeColourAndUserAgent() {
        MainActivity activity = start(null);
        assertEquals(false, DebuggingShadow.debugging);// A release build is not debuggable.
        assertEquals(STORE, web(activity).getLastLoadedUrl());
        // The page's bridge must be registered under the JavaScript name Android.
        assertTrue(web(activity).getJavascriptInterface("Android") instanceof WebAppInterface);
        assertEquals("FoodomaaAndroidWebViewUA", activity.webView.getSettings().getUserAgentString());
        // No page has finished yet, so the progress bar is still showing.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertTrue(activity.swipeRefresh instanceof CustomSwipeToRefresh);
    }

    @Test
    public void startUrlsOfTheStoreAreLoadedAndOthersRefused() {
        // A URL extra that starts with STORE is loaded in place of the base URL and sets
        // inStartUrl; back then returns to the base URL rather than leaving.
        MainActivity withExtra = start(new Intent().putExtra("URL", STORE + "my-orders"));
        assertEquals(STORE + "my-orders", web(withExtra).getLastLoadedUrl());
        assertTrue(withExtra.inStartUrl);
        withExtra.onBackPressed();
        assertEquals(STORE, web(withExtra).getLastLoadedUrl());

        MainActivity withData = start(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "item/7")));
        assertEquals(STORE + "item/7", web(withData).getLastLoadedUrl());

        // A start URL outside STORE is ignored: the base URL loads and inStartUrl stays false.
        MainActivity foreign = start(new Intent().putExtra("URL", "https://evil.example/phish"));
        assertEquals(STORE, web(foreign).getLastLoadedUrl());
        assertFalse(foreign.inStartUrl);
    }

    @Test
    public void finishedPageFadesTheSplashAndStoresLocalStorage() {
        MainActivity activity = start(null);
        // Turned on so the test can see that a finished page stops the refresh spinner.
        activity.swipeRefresh.setRefreshing(true);
        web(activity).getWebViewClient().onPageFinished(activity.webView, STORE);
        assertEquals("localStorage.getItem('currencyId')", web(activity).getLastEvaluatedJavascript());
        // WebView hands evaluateJavascript results back JSON-encoded, so "INR" arrives in quotes
        // and must be unquoted before it is stored as INR.
        web(activity).getLastEvaluatedJavascriptCallback().onReceiveValue("\"INR\"");
        // One second of looper time lets the splash fade and the delayed hiding run before the
        // visibilities are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("INR", Prefs.getString("currencyId"));
        assertEquals(View.GONE, activity.screenImage.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void linksOfIntentDomainsOpenOutsideAndOthersInTheShell() {
        // The hosts are held as a JSON array inside value=[...]; links to these hosts should leave
        // the shell.
        Prefs.putString("intentDomains", "{value=[\"wa.me\",\"maps.google.com\"]}");
        MainActivity activity = start(null);
        WebView webView = activity.webView;
        // Returning true means the WebView does not load the link itself; instead the activity
        // starts an ACTION_VIEW intent with the same URL.
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, "https://wa.me/911234"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://wa.me/911234", opened.getDataString());

        // A store link is loaded in the shell by the client, and no activity is started.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(webView, STORE + "cart");
        assertEquals(STORE + "cart", web(activity).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsExceptOnLocationAndRunningOrderPages() {
        MainActivity activity = start(null);
        // SwipeRefreshLayout has no getter for its listener, so it is read from the private
        // mListener field and called as a pull would call it.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
        listener.onRefresh();
        assertEquals(1, web(activity).getReloadInvocations());

        // Each progress change re-checks the loaded URL: my-location and running-order pages
        // disable refresh, and other pages such as stores enable it again.
        activity.webView.loadUrl(STORE + "my-location");
        activity.chromeClient.onProgressChanged(activity.webView, 50);
        assertFalse(activity.swipeRefresh.isEnabled());
        activity.webView.loadUrl(STORE + "running-order/ORD-1");
        activity.chromeClient.onProgressChanged(activity.webView, 50);
        assertFalse(activity.swipeRefresh.isEnabled());
        activity.webView.loadUrl(STORE + "stores");
        activity.chromeClient.onProgressChanged(activity.webView, 50);
        assertTrue(activity.swipeRefresh.isEnabled());
    }

    @Test
    public void backKeyGoesBackInHistoryOrFinishes() {
        MainActivity activity = start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // View has no getter for its key listener, so it is read from the private
        // mListenerInfo.mOnKeyListener field.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.webView, "mListenerInfo"), "mOnKeyListener");
        // With history, back is consumed, goes back once in the WebView and leaves the activity
        // running.
        web(activity).setCanGoBack(true);
        assertTrue(keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web(activity).setCanGoBack(false);
        keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void geolocationIsDeniedToForeignOriginsAndAskedForOnce() {
        MainActivity activity = start(null);
        // An origin other than STORE is refused at once, with no permission request.
        activity.chromeClient.onGeolocationPermissionsShowPrompt("https://evil.example", this::answer);
        assertEquals("[https://evil.example=false]", answers.toString());

        activity.chromeClient.onGeolocationPermissionsShowPrompt(STORE, this::answer);
        // For STORE the activity requests fine location and stores false under the permission's
        // name, marking that the first request has been made.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.getSharedPreferences("PREFS_FILE_NAME", 0).getBoolean(Manifest.permission.ACCESS_FINE_LOCATION, true));
        assertFalse(snackbarShown(activity));

        // The system's answer to the request: granted.
        Intent granted = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        // Request code 100 is the one geolocation requests use, so the pending callback is
        // answered true for STORE.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 100), ReflectionHelpers.ClassParameter.from(Intent.class, granted));
        assertEquals("[https://evil.example=false, " + STORE + "=true]", answers.toString());
        // Once location is granted, the activity goes on to request notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The notification answer (1) leaves the location answer alone.
        Intent denied = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.POST_NOTIFICATIONS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1), ReflectionHelpers.ClassParameter.from(Intent.class, denied));
        assertEquals("[https://evil.example=false, " + STORE + "=true]", answers.toString());
    }

    @Test
    public void geolocationAskedAgainAlsoShowsTheSnackbar() {
        // Presetting false makes this prompt count as a repeat request, which is the case that
        // shows the snackbar.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_FILE_NAME", 0).edit()
                .putBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false).apply();
        MainActivity activity = start(null);
        activity.chromeClient.onGeolocationPermissionsShowPrompt(STORE, this::answer);
        // Runs posted work so the snackbar is in the view tree before its text is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbarShown(activity));
        // Even on a repeat, the permission is still requested with code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void geolocationWithPermissionAndGpsOffChecksLocationSettings() throws Exception {
        // Permission already held and GPS switched off: the callback is answered true straight
        // away, and a location settings check follows instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start(null);
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.chromeClient.onGeolocationPermissionsShowPrompt(STORE, this::answer);
        assertEquals("[" + STORE + "=true]", answers.toString());
        // The settings check's failure reaches ResultListener(17): under Robolectric, not resolvable.
        Loopers.idleUntil(() -> !ShadowLog.getLogsForTag("ResultListener").isEmpty());
    }

    /**
     * Has the shape of GeolocationPermissions.Callback.invoke; retain is dropped because only
     * origin and allow are compared.
     */
    private void answer(String origin, boolean allow, boolean retain) {
        answers.add(origin + "=" + allow);
    }

    /**
     * findViewsWithText matches case-insensitively on contained text, searching everywhere under
     * the decor view where a snackbar would be attached.
     */
    private static boolean snackbarShown(MainActivity activity) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, "GPS is Disabled", View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
