/*
 * Keeps one Volley RequestQueue for the app. The queue is created with the application context and
 * is rebuilt only when that context changes, and callers add requests through addToRequestQueue.
 */
package com.ralrara.player.Activities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class SingeltonVolley {

    private static SingeltonVolley instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private SingeltonVolley(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized SingeltonVolley getInstance(Context context) {
        // Storing the application context rather than the caller keeps the queue from holding an
        // activity in memory.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SingeltonVolley(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
