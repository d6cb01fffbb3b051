package com.renbera.volley;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
public class AuthFailureError extends VolleyError {}
