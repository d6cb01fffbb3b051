package com.renbera.volley;

/**
 * Indicates that the server responded with an error response.
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError() {
        super();
    }
}
