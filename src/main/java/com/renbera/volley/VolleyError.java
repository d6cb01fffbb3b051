/*
 * The checked exception for request failures. networkResponse holds a response only when the
 * NetworkResponse constructor is used, and is null for the other two constructors.
 */
package com.renbera.volley;

/**
 * Exception style class encapsulating Volley errors
 */
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
