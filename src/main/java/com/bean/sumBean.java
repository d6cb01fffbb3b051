package com.bean;

import com.renbera.volley.AuthFailureError;
import com.renbera.volley.Response;
import com.renbera.volley.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request that sends the session cookie given to {@link #setCookie(String)}
 * (no Cookie header when it is null).
 */
public class sumBean extends StringRequest {
    private String cookie;

    public sumBean(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }
}
