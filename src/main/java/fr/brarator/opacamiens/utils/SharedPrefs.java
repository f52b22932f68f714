/*
 * Stores string values under keys such as TOKEN and SECURITY_CODE in the default preferences file,
 * and reads them back with an optional default.
 */
package fr.brarator.opacamiens.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedPrefs {

    public static final String TOKEN = "token";
    public static final String SECURITY_CODE = "security_code";

    public static void save(Context ctx, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getString right after save already sees the value.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply();
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defaultValue);
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getString(Context ctx, String key) {
        return getString(ctx, key, "");
    }
}
