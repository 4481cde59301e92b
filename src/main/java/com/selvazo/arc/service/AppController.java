/*
 * Lazily creates one shared Volley request queue, which every screen reaches by calling
 * getInstance(context).addToRequestQueue(request). getInstance is synchronized, so only one
 * AppController is ever built.
 */
package com.selvazo.arc.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue that every screen sends its requests through.
 */
public class AppController {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private AppController(Context context) {
        // Holds the application context rather than the caller's, so the singleton never keeps an
        // activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized AppController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppController(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on first use and then reused for every later request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
