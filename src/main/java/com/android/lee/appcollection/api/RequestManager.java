/*
 * Creates the queue on first use from the application context, so App.onCreate must have run
 * first. Every request then goes through addRequest, and cancelAll drops the queued or running
 * requests with that tag.
 */
package com.android.lee.appcollection.api;

import com.android.lee.appcollection.App;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. Requests carry the tag of the screen that sent them, so the screen can
 * cancel them when it goes away.
 */
public class RequestManager {
    private static RequestQueue sRequestQueue;

    private static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(App.getAppContext());
        }
        return sRequestQueue;
    }

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves the request untagged, and cancelAll can't reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        getRequestQueue().add(request);
    }

    public static void cancelAll(Object tag) {
        getRequestQueue().cancelAll(tag);
    }
}
