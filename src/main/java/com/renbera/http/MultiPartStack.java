/*
 * Sends a POST whose body is multipart/form-data built from the given Part objects, and delivers
 * the reply as a string. getBodyContentType and getBody use the same boundary, getHeaders adds any
 * cookie, and parseNetworkResponse decodes the reply using the charset named in its headers.
 */
package com.renbera.http;

import com.android.internal.http.multipart.Part;
import com.renbera.volley.AuthFailureError;
import com.renbera.volley.HttpHeaderParser;
import com.renbera.volley.NetworkResponse;
import com.renbera.volley.Request;
import com.renbera.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs its parts as multipart/form-data, with the session cookie given to
 * {@link #setCookie(String)} (no Cookie header when it is null).
 */
public class MultiPartStack extends Request<String> {
    /**
     * Computed once when the class loads, so every request shares this boundary, and the content
     * type and the body always agree on it.
     */
    private static final String BOUNDARY = "----MultiPartStack" + System.currentTimeMillis();

    private final Part[] parts;
    private final Response.Listener<String> listener;
    private String cookie;

    // 1 = POST
    public MultiPartStack(String url, Part[] parts, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(1, url, errorListener);
        this.parts = parts;
        this.listener = listener;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base headers are copied into a new map, so adding the cookie never changes the map
        // that super returned.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * Each part between boundary lines, then the closing boundary.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Part part : parts) {
                // With boundary B and one part, the body reads "--B\r\n", the bytes written by
                // part.send, "\r\n", and then "--B--\r\n".
                out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
                part.send(out);
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // getBytes and Part.send declare IOException even though the target is in memory, so
            // the exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // If the charset named in the Content-Type cannot be decoded, the platform default
            // charset is used instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry is derived from the response's cache headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
