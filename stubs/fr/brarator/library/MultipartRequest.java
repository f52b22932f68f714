// A small replacement for the maker's library (fr.brarator.library), written from its callers.
package fr.brarator.library;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import fr.brarator.library.utils.network.SimpleRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * A POST sent as multipart/form-data: the params as form fields, the bitmaps as JPEG file parts
 * and the files as file parts. Carries the session cookie; the answer is read as UTF-8 text.
 */
public class MultipartRequest extends Request<String> {

    private final String boundary = "----BraratorBoundary" + System.currentTimeMillis();
    private final String phpSessId;
    private final String serverId;
    private final Response.Listener<String> listener;
    private final Map<String, String> params;
    private final Map<String, Bitmap> bitmaps;
    private final Map<String, File> files;

    public MultipartRequest(String url, String phpSessId, String serverId,
                            Response.Listener<String> listener, Response.ErrorListener errorListener,
                            Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {
        super(Method.POST, url, errorListener);
        this.phpSessId = phpSessId;
        this.serverId = serverId;
        this.listener = listener;
        this.params = params;
        this.bitmaps = bitmaps;
        this.files = files;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return SimpleRequest.sessionHeaders(phpSessId, serverId);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
                write(out, (e.getValue() == null ? "" : e.getValue()) + "\r\n");
            }
        }
        if (bitmaps != null) {
            for (Map.Entry<String, Bitmap> e : bitmaps.entrySet()) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                e.getValue().compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                writePart(out, e.getKey(), e.getKey() + ".jpg", "image/jpeg", jpeg.toByteArray());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                try {
                    writePart(out, e.getKey(), file.getName(), type != null ? type : "application/octet-stream",
                            Files.readAllBytes(file.toPath()));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private void writePart(ByteArrayOutputStream out, String name, String fileName, String type, byte[] data) {
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
        out.write(data, 0, data.length);
        write(out, "\r\n");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
