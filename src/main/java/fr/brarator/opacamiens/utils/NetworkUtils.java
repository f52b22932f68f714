/*
 * A lazily created singleton that reports connectivity through the system ConnectivityManager,
 * plus a static helper that shows a long Snackbar with a fixed message.
 */
package fr.brarator.opacamiens.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.view.View;

public class NetworkUtils {

    private static NetworkUtils instance;
    private final ConnectivityManager connectivityManager;

    private NetworkUtils(Context context) {
        // Uses the application context, so keeping the singleton does not keep the first caller's
        // activity alive.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The context matters only on the first call; later calls ignore it.
     */
    public static synchronized NetworkUtils getInstance(Context context) {
        if (instance == null)
            instance = new NetworkUtils(context);
        return instance;
    }

    public boolean isOnline() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and in that case the result
        // is false.
        return info != null && info.isConnected();
    }

    public static void showNetworkSnackBar(View view) {
        Snackbar.make(view, "Aucune connexion internet", Snackbar.LENGTH_LONG).show();
    }
}
