/*
 * Success callback for a click-tracking request: it logs the ad's title and ignores the response
 * body.
 */
package com.dorlelor.adsdk.ad;

import com.android.volley.Response;
import com.dorlelor.adsdk.util.AdLog;

final class ClickSuccessListener implements Response.Listener<String> {
    private NativeAd ad;

    ClickSuccessListener(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onResponse(String response) {
        AdLog.log("AdM", "   PS_click tracked: " + this.ad.getTitle());
    }
}
