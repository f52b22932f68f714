// A small replacement for the maker's library (fr.brarator.library), written from its callers.
package fr.brarator.library.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A StringRequest that carries the session cookie.
 */
public class SimpleRequest extends StringRequest {

    private final String phpSessId;
    private final String serverId;
    private Priority priority = Priority.NORMAL;

    public SimpleRequest(int method, String url, String phpSessId, String serverId,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.phpSessId = phpSessId;
        this.serverId = serverId;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return sessionHeaders(phpSessId, serverId);
    }

    /**
     * A mutable map with the Cookie header: the two cookie strings that BraratorManager holds
     * ("PHPSESSID=..; " and "SERVERID=..; "), one after the other, as the app's own requests send
     * them; empty before sign-in.
     */
    public static HashMap<String, String> sessionHeaders(String phpSessId, String serverId) {
        HashMap<String, String> headers = new HashMap<>();
        if (phpSessId != null && serverId != null)
            headers.put("Cookie", phpSessId + serverId);
        return headers;
    }
}
