package com.renbera.volley;

/**
 * Indicates that the server's response did not come quick enough.
 */
public class TimeoutError extends VolleyError {}
