/*
 * Error callback for a click-tracking request: it logs the ad's title with the Volley error and
 * changes nothing else.
 */
package com.dorlelor.adsdk.ad;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.adsdk.util.AdLog;

final class ClickErrorListener implements Response.ErrorListener {
    private NativeAd ad;

    ClickErrorListener(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AdLog.log("AdM", "   PS_click not tracked: " + this.ad.getTitle() + " " + error);
    }
}
