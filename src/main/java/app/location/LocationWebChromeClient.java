/*
 * Handles the WebView's page-progress and geolocation-prompt events. On each progress update it
 * turns pull-to-refresh off for two kinds of page. It only answers geolocation prompts for the
 * origin whose scheme and host match Constant.BASE_URL, and asks for the fine-location runtime
 * permission when that permission is missing. When the permission is already held, it grants the
 * origin and, if GPS is off, starts an asynchronous Play services location-settings check whose
 * failure goes to ResultListener. On the paths that request the permission, the origin and
 * callback are parked in MainActivity's static fields and are not answered here.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.WorkSource;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.refresh.ResultListener;

import in.mimevo.twa.R;
import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import java.util.ArrayList;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;

import com.google.android.gms.location.SettingsClient;

public class LocationWebChromeClient extends WebChromeClient {
    public static final String TAG = LocationWebChromeClient.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Replaced with the system location service each time a prompt arrives while the permission is
     * held, so the instance passed to the constructor is only used until then.
     */
    public LocationManager locationManager;
    public Activity activity;
    public WebView webView;

    public LocationWebChromeClient(LocationManager locationManager, Activity activity, WebView webView, SwipeRefreshLayout swipeRefresh) {
        this.locationManager = locationManager;
        this.activity = activity;
        this.webView = webView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.d(TAG, "onProgressChanged: "+view.getUrl());
        // Refresh is disabled when the URL is exactly BASE_URL followed by "my-location", or
        // contains "running-order" anywhere; any other page turns it back on, since this runs on
        // every progress update.
        swipeRefresh.setEnabled(!(Constant.BASE_URL.concat("my-location").equals(view.getUrl()) || view.getUrl().contains("running-order")));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Cleared first so a pair left from an earlier prompt is never kept; they stay null on the
        // rejected-origin and already-granted paths.
        MainActivity.geoOrigin = null;
        MainActivity.geoCallback = null;
        if (!isAppOrigin(origin)) {
            // Other origins are denied without retaining the answer, so the WebView will ask again
            // for them later.
            callback.invoke(origin, false, false);
            return;
        }
        // Below API 23 permissions are granted at install time, so those devices always take the
        // granted branch further down.
        if (Build.VERSION.SDK_INT >= 23
                && androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial that the user can still reverse, so the request is
            // simply repeated.
            if (activity.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                MainActivity.geoOrigin = origin;
                MainActivity.geoCallback = callback;
                androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                // Stored flag: true until the permission has been requested once
                Log.d("Inside Else block","checkPermission: "+activity.getSharedPreferences("PREFS_FILE_NAME", 0)
                        .getBoolean(android.Manifest.permission.ACCESS_FINE_LOCATION, true));
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial, and the stored flag separates the two. False here
                // means a request was already made, so this path asks once more and also shows a
                // snackbar.
                if (!activity.getSharedPreferences("PREFS_FILE_NAME", 0)
                        .getBoolean(android.Manifest.permission.ACCESS_FINE_LOCATION, true)) {
                    MainActivity.geoOrigin = origin;
                    MainActivity.geoCallback = callback;
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);

                    // Find the parent for the snackbar: a CoordinatorLayout, the content view, or the outermost FrameLayout
                    View view = webView;
                    ViewGroup parentGroup = null;
                    // Walks up from the WebView: a CoordinatorLayout or the android.R.id.content
                    // frame ends the search, while any other FrameLayout is remembered and then
                    // overwritten by higher ones, so the outermost such frame is used if neither
                    // is found.
                    do {
                        if (view instanceof CoordinatorLayout) {
                            parentGroup = (ViewGroup) view;
                            break;
                        }
                        if (view instanceof FrameLayout) {
                            if (view.getId() == android.R.id.content) {
                                parentGroup = (ViewGroup) view;
                                break;
                            }
                            parentGroup = (ViewGroup) view;
                        }
                        if (view != null) {
                            ViewParent parent = view.getParent();
                            view = parent instanceof View ? (View) parent : null;
                        }
                    } while (view != null);
                    if (parentGroup == null) {
                        // Reached only when no CoordinatorLayout or FrameLayout is an ancestor of
                        // the WebView; the callback has already been parked and the permission
                        // requested by then.
                        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                    }
                    Snackbar.make(parentGroup, "GPS is Disabled ", Snackbar.LENGTH_SHORT).show();
                } else {
                    // First request: the flag is written false before asking, so the next prompt
                    // without a rationale goes to the branch above.
                    activity.getSharedPreferences("PREFS_FILE_NAME", 0).edit()
                            .putBoolean(android.Manifest.permission.ACCESS_FINE_LOCATION, false).apply();
                    MainActivity.geoOrigin = origin;
                    MainActivity.geoCallback = callback;
                    androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                }

            }
        } else {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            // Getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Only the GPS provider is checked. The origin is then granted right away even when
            // GPS is off, because the settings check runs asynchronously. Retain is false, so the
            // WebView does not remember this grant.
            if (!isGPSEnabled) {
                requestLocationSettings();
            }

            // Grant geolocation access to the origin
            callback.invoke(origin, true, false);
        }
    }

    /**
     * Matches only when scheme and host equal BASE_URL's, ignoring case, so the port and path are
     * not compared. A null origin, an origin with no host, or a BASE_URL without a host or scheme
     * all give false.
     */
    private static boolean isAppOrigin(String origin) {
        if (origin == null) {
            return false;
        }
        Uri app = Uri.parse(Constant.BASE_URL);
        Uri requested = Uri.parse(origin);
        String appHost = app.getHost();
        String appScheme = app.getScheme();
        return appHost != null && appHost.equalsIgnoreCase(requested.getHost())
                && appScheme != null && appScheme.equalsIgnoreCase(requested.getScheme());
    }

    public void requestLocationSettings() {
        // Describes high-accuracy updates every 3000 ms, and at most every 1000 ms; it only feeds
        // the settings check, and no location updates are requested here.
        LocationRequest request = LocationRequest.create();
        request.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        request.setInterval(3000L);
        request.setFastestInterval(1000L);

        ArrayList<LocationRequest> list = new ArrayList<>();
        list.add(request);

        SettingsClient settingsClient = LocationServices.getSettingsClient(activity);
        // setAlwaysShow(true) marks location as required, which changes how the resolution dialog
        // is presented.
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(list).setAlwaysShow(true).build();
        // Only a failure listener is attached, since the origin has already been granted.
        // ResultListener receives this client and the code 17.
        settingsClient.checkLocationSettings(settingsRequest).addOnFailureListener(new ResultListener(this, 17));
    }

}
