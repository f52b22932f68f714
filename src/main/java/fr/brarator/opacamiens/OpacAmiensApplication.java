/*
 * Application singleton that stores itself in a static field in onCreate. Through it, other code
 * gets the app context, a font loaded once from assets and one shared Volley request queue.
 */
package fr.brarator.opacamiens;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.opacamiens.utils.Logr;

public class OpacAmiensApplication extends Application {

    private static OpacAmiensApplication OPAC_AMIENS_APPLICATION = null;
    private Typeface variableBoldFont;
    private RequestQueue requestQueue;


    public static Context getContext() {
        // Valid only after onCreate has set the static field; calling it earlier throws
        // NullPointerException.
        return OPAC_AMIENS_APPLICATION.getApplicationContext();
    }

    public static OpacAmiensApplication getInstance() {
        return OPAC_AMIENS_APPLICATION;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OPAC_AMIENS_APPLICATION = this;

        /******Disable FileUriExposedException***************/
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }
    public Typeface getVariableBoldFont(){

        // A failed load is logged and leaves the field null, so this returns null and retries on
        // the next call.
        if (variableBoldFont == null) {
            try {
                variableBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Variable Bold.ttf");
            } catch (Exception e) {
                Logr.i("getVariableBoldFont Exception", "" + e);
            }
        }

        return variableBoldFont;
    }

    /**
     * The app's one request queue, started on first use, so its dispatcher threads are not
     * started again for each request.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
