package com.renbera.volley;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
