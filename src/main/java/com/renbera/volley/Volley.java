package com.renbera.volley;

import android.content.Context;

public class Volley {

    /**
     * Creates a queue whose requests go out over {@link java.net.HttpURLConnection}.
     *
     * @param context A {@link Context} to use for creating the queue.
     * @return A {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(new BasicNetwork());
    }
}
