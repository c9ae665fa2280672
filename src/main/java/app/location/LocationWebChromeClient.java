package app.location;

import android.app.Activity;
import android.content.Context;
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
import com.google.android.material.snackbar.g_2;

import g1.e;

import g4.b_2;

import in.mimevo.twa.R;
import in.mimevo.twa.ui.MainActivity;
import in.mimevo.twa.util.Constant;

import java.util.ArrayList;

import k3.d_2;

import l3.p;

public class LocationWebChromeClient extends WebChromeClient {
    public static final String TAG = LocationWebChromeClient.class.getSimpleName();
    public e swipeRefresh;
    public LocationManager locationManager;
    public Activity activity;
    public WebView webView;

    public LocationWebChromeClient(LocationManager locationManager, Activity activity, WebView webView, e swipeRefresh) {
        this.locationManager = locationManager;
        this.activity = activity;
        this.webView = webView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.d(TAG, "onProgressChanged: "+view.getUrl());
        // Pull-to-refresh is turned off on the my-location page and on any URL containing
        // running-order.
        swipeRefresh.setEnabled(!(Constant.BASE_URL.concat("my-location").equals(view.getUrl()) || view.getUrl().contains("running-order")));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Pending origin and callback are reset first and set again only on the paths that request
        // the permission with request code 100.
        MainActivity.geoOrigin = null;
        MainActivity.geoCallback = null;
        // Origins whose host or scheme differ from BASE_URL are denied without asking, and the
        // denial is not retained.
        if (!isAppOrigin(origin)) {
            callback.invoke(origin, false, false);
            return;
        }
        // Runtime permission handling applies only from API 23 when fine location is not yet
        // granted; otherwise access is granted directly.
        if (Build.VERSION.SDK_INT >= 23
                && c0.a_2.a(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            if (activity.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                MainActivity.geoOrigin = origin;
                MainActivity.geoCallback = callback;
                b0.a_2.d(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            } else {
                // Stored flag: true until the permission has been requested once
                Log.d("Inside Else block","checkPermission: "+activity.getSharedPreferences("PREFS_FILE_NAME", 0)
                        .getBoolean(android.Manifest.permission.ACCESS_FINE_LOCATION, true));
                // A false flag means the permission was already requested once, so the snackbar is
                // shown as well as the request.
                if (!activity.getSharedPreferences("PREFS_FILE_NAME", 0)
                        .getBoolean(android.Manifest.permission.ACCESS_FINE_LOCATION, true)) {
                    MainActivity.geoOrigin = origin;
                    MainActivity.geoCallback = callback;
                    b0.a_2.d(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);

                    // Find the parent for the snackbar: a CoordinatorLayout, the content view, or the outermost FrameLayout
                    View view = webView;
                    ViewGroup parentGroup = null;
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
                        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                    }
                    Context context = parentGroup.getContext();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    TypedArray array = context.obtainStyledAttributes(Snackbar.r);
                    int firstResourceId = array.getResourceId(0, -1);
                    int secondResourceId = array.getResourceId(1, -1);
                    array.recycle();
                    // The Material layout is used only when both theme attributes resolve; -1
                    // means an attribute is unset.
                    boolean useMaterialLayout = firstResourceId != -1 && secondResourceId != -1;
                    SnackbarContentLayout layout = (SnackbarContentLayout) inflater.inflate(useMaterialLayout
                            ? R.layout.mtrl_layout_snackbar_include
                            : R.layout.design_layout_snackbar_include, parentGroup, false);
                    Snackbar snackbar = new Snackbar(context, parentGroup, layout, layout);
                    ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getMessageView().setText("GPS is Disabled ");
                    // Short duration
                    snackbar.e = -1;

                    // Hand the snackbar to the manager to be shown
                    g_2 manager = g_2.b();
                    int duration = snackbar.i();
                    g_2.b_2 managerCallback = snackbar.m;
                    // The snackbar queue state is changed only while holding manager.a.
                    synchronized (manager.a) {
                        if (manager.c(managerCallback)) {
                            g_2.c_2 current = manager.c;
                            current.b = duration;
                            manager.b.removeCallbacksAndMessages(current);
                            manager.g(manager.c);
                        } else {
                            if (manager.d(managerCallback)) {
                                manager.d.b = duration;
                            } else {
                                manager.d = new g_2.c_2(duration, managerCallback);
                            }
                            g_2.c_2 current = manager.c;
                            if (current == null || !manager.a(current, 4)) {
                                manager.c = null;
                                manager.h();
                            }
                        }
                    }
                } else {
                    // This is the first request: the flag is cleared before asking, so later
                    // prompts take the snackbar branch.
                    activity.getSharedPreferences("PREFS_FILE_NAME", 0).edit()
                            .putBoolean(android.Manifest.permission.ACCESS_FINE_LOCATION, false).apply();
                    MainActivity.geoOrigin = origin;
                    MainActivity.geoCallback = callback;
                    b0.a_2.d(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                }

            }
        } else {
            // The field is replaced by the system service, whatever was passed to the constructor.
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            // Getting GPS status
            boolean isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // GPS being off triggers the settings prompt, but access is granted below without
            // waiting for its result.
            if (!isGPSEnabled) {
                requestLocationSettings();
            }

            // Grant geolocation access to the origin
            callback.invoke(origin, true, false);
        }
    }

    /**
     * Compares only host and scheme, ignoring letter case, so port and path are not checked. A
     * null origin, or a BASE_URL without host or scheme, gives false.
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
        LocationRequest request = new LocationRequest(102, 3600000L, 600000L, 0L, Long.MAX_VALUE, Long.MAX_VALUE,
                Integer.MAX_VALUE, 0.0F, true, 3600000L, 0, 0, null, false, new WorkSource(), null);
        request.a = 100;
        long fastestInterval = request.c;
        long interval = request.b;
        // With the constructor values, 3600000 / 6 = 600000 equals fastestInterval, so this check
        // holds. The 3000 and 1000 set below then replace both intervals either way.
        if (fastestInterval == interval / 6L) {
            request.c = 500L;
        }
        if (request.z == interval) {
            request.z = 3000L;
        }
        request.b = 3000L;
        request.c = 1000L;

        ArrayList<LocationRequest> list = new ArrayList<>();
        list.add(request);

        int unused = g4.a_2.a;
        d_2 settingsClient = new c4.d_2(activity);
        b_2 settingsRequest = new b_2(list, true, false);
        p.a_2 taskBuilder = new p.a_2<>();
        taskBuilder.a = new i1.p(settingsRequest);
        taskBuilder.d = 2426;

        settingsClient.b(0, taskBuilder.a()).b(new j6.a_2(this, 17));
    }

}
