package com.renbera.volley;

/**
 * An interface for retrieving a valid auth token. Implementations of this class should be
 * constructed based on the provisioning used for a particular application, and should
 * interoperate with any third-party authenticator running on the device. Also includes related
 * helper methods.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an auth token.
     * @throws AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;

    /** Invalidates the provided auth token. */
    public void invalidateAuthToken(String authToken);
}
