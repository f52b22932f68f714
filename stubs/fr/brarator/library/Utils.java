// A small replacement for the maker's library (fr.brarator.library), written from its callers.
package fr.brarator.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class Utils {

    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int randInt(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * "" for null or the text "null", else the value.
     */
    public static String nullFilter(String value) {
        return value == null || value.equals("null") ? "" : value;
    }
}
