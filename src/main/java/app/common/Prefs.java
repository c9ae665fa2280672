/*
 * Gives static access to one private preferences file named after the package. The constructor
 * only sets the shared handle, so new Prefs(context) must run before any getter or putter. Missing
 * keys read as "" or false. Writes use apply, so reads see them at once while the disk write
 * happens later.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences; creating one with a context makes the static accessors use it.
 */
public class Prefs {
    private static SharedPreferences preferences;

    public Prefs(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
