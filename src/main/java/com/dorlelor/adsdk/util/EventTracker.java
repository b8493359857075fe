/*
 * Sends tracking events as GET requests whose answers and errors are ignored, logging each URL
 * first; trackRequest builds the URL for the ad-request event.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorlelor.adsdk.url.TrackingUrlBuilder;

public class EventTracker {
    private Context context;
    private RequestQueue queue;

    public EventTracker(Context context, RequestQueue queue) {
        this.context = context;
        // Falls back to a new Volley queue, so trackEvent never works with a null queue.
        this.queue = queue != null ? queue : Volley.newRequestQueue(context);
    }

    public void trackEvent(String url) {
        AdLog.log("AdManager", "AdManager  event " + url);
        this.queue.add(new JsonStringRequest(Request.Method.GET, url, null, null));
    }

    public void trackRequest(int placementId, int width) {
        // Source and status are both 0 for this event.
        trackEvent(TrackingUrlBuilder.build("http://api.adsdk.example/v3/event/request", this.context, 0, 0, placementId, width));
    }
}
