/*
 * Adds event parameters to a base URL given by the caller; buildUpon keeps any query the base
 * already has and appends after it.
 */
package com.dorlelor.adsdk.url;

import android.content.Context;
import android.net.Uri;

public class TrackingUrlBuilder {

    /**
     * The order is source, status, aid, width, pkg; EventTracker's request event passes 0 and 0,
     * giving source=0&status=0&aid=7&width=320 for placement 7.
     */
    public static String build(String baseUrl, Context context, int source, int status, int placementId, int width) {
        return Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("source", String.valueOf(source))
                .appendQueryParameter("status", String.valueOf(status))
                .appendQueryParameter("aid", String.valueOf(placementId))
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
    }
}
