/*
 * Pairs the store API service with the activity that uses it; both are set once at construction.
 */
package app.calling;

import android.app.Activity;

import app.api.ApiService;

/**
 * Holds the store API and the activity that it serves.
 */
public class ApiCalling {
    public final ApiService apiService;
    public final Activity activity;

    public ApiCalling(ApiService apiService, Activity activity) {
        this.apiService = apiService;
        this.activity = activity;
    }
}
