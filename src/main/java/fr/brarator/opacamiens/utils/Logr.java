/*
 * Thin wrappers that pass the tag and message unchanged to the debug and info calls of
 * android.util.Log.
 */
package fr.brarator.opacamiens.utils;

import android.util.Log;

public class Logr {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
