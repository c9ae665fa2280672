/*
 * Shows a fading splash image while startup waits on a license state kept in Prefs, then fetches
 * store settings. Once licensed, loadConfig restores BASE_URL and sends two independent requests.
 * The store colour request opens MainActivity when it succeeds, and the intent domains request
 * stores its result for later. The colour must be saved before MainActivity starts, because its
 * onCreate reads it from Prefs.
 */
package in.mimevo.twa.ui;

import static in.mimevo.twa.util.Constant.ANLIVER_BASE_URL;
import static in.mimevo.twa.util.Constant.BASE_URL;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import app.api.ApiService;
import app.common.ApiCallback;
import app.common.LicenseCallback;
import app.common.Prefs;
import app.network.ApiClient;
import app.tensor.TensorOps;

import retrofit2.Response;

import androidx.appcompat.app.AppCompatActivity;

import in.mimevo.twa.R;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {


    public static final int DEFAULT_CODE = 0;

    public ImageView splashImage;

    /**
     * Set at the start of onCreate; openMainActivity logs the time elapsed since then.
     */
    public long startTimeMillis;

    public static void openMainActivity(SplashScreenActivity act) {
        long endTimeMillis = System.currentTimeMillis();
        Log.d("SplashScreenActivity", "Timer: " + (endTimeMillis - act.startTimeMillis));
        act.startActivity(new Intent(act, MainActivity.class));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        startTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Initializes the shared preferences
        new Prefs(this);

        splashImage = findViewById(R.id.screen_iv);

        Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        splashImage.setAnimation(splashAnimation);


        // If the license has not been checked, TensorOps verifies it: success runs loadConfig and
        // an error only shows a toast. If it has been checked, the stored anLiver flag alone
        // decides. When it is unchecked but anLiver is already true, neither branch runs and the
        // splash stays.
        if (!Prefs.getBoolean("anLiveChecked")) {
            if (!Prefs.getBoolean("anLiver")) {
                TensorOps.checkLicense(this, new LicenseCallback() {
                    @Override
                    public void onVerified() {
                        loadConfig();
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(SplashScreenActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            if (Prefs.getBoolean("anLiver")) {
                loadConfig();
            } else {
                Toast.makeText(this, "Please try to install Licensed App", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public final void loadConfig() {
        // BASE_URL keeps its previous value when the stored one is empty.
        if (!Prefs.getString(ANLIVER_BASE_URL).equals("")) {
            BASE_URL = Prefs.getString(ANLIVER_BASE_URL);
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        // Only this request leads to MainActivity. A JSON error leaves the splash showing, and a
        // non-successful response is passed to the callback's onFailure.
        apiService.getSetting("storeColor")
                .enqueue(new ApiCallback<Object>() {
                    @Override
                    public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            String jsonStr = new com.google.gson.Gson().toJson(response.body());
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr.trim());
                                Prefs.putString("storeColor", jsonObject.getString("value"));
                                Log.d("SplashScreenActivity", "Preference: " + Prefs.getString("storeColor"));
                                openMainActivity(SplashScreenActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                throw new Exception("Server error");
                            } catch (Exception e) {
                                onFailure(call, e);
                            }
                        }
                    }
                });

        // Runs in parallel with the colour request and may finish after MainActivity has started.
        // A non-200 response, an empty body or a failure each store an empty JSON array.
        apiService.getSetting("intentDomains")
                .enqueue(new retrofit2.Callback<Object>() {
                    @Override
                    public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                        Log.d("SplashScreenActivity", "onResponse: Code: " + response.code() +
                                " Successful :" + response.isSuccessful() + "Body :" + response.body());
                        if (response.code() == HttpURLConnection.HTTP_OK && response.isSuccessful() && !response.body().toString().equals("")) {
                            // Stores the raw body
                            Prefs.putString("intentDomains", response.body().toString());
                        } else {
                            Prefs.putString("intentDomains", "[]");
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                        Log.d("SplashScreenActivity", "onFailure: " + t.getMessage());
                        Prefs.putString("intentDomains", "[]");
                    }
                });
    }
}
