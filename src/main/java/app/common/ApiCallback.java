/*
 * Retrofit callback base that supplies only onFailure, logging the request URL with the error
 * message; subclasses still implement onResponse.
 */
package app.common;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A store API callback whose failures (a failed call, or an answer its caller refuses) are logged.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("ApiCallback", "Request " + call.request().url() + " failed: " + t.getMessage());
    }
}
