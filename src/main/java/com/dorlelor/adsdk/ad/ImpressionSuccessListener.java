/*
 * Success callback for an impression-tracking request: it logs the ad's title and ignores the
 * response body.
 */
package com.dorlelor.adsdk.ad;

import com.android.volley.Response;
import com.dorlelor.adsdk.util.AdLog;

final class ImpressionSuccessListener implements Response.Listener<String> {
    private NativeAd ad;

    ImpressionSuccessListener(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onResponse(String response) {
        AdLog.log("AdM", "   PS_impression tracked: " + this.ad.getTitle());
    }
}
