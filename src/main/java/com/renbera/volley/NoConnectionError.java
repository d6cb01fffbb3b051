package com.renbera.volley;

/**
 * Indicates that there was no connection when performing a Volley request.
 */
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
