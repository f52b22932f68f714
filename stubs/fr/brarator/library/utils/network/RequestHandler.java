// A small replacement for the maker's library (fr.brarator.library), written from its callers.
package fr.brarator.library.utils.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RequestHandler {

    /**
     * An error listener that only logs the error under tag.
     */
    public static Response.ErrorListener errorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "onErrorResponse " + error);
            }
        };
    }
}
