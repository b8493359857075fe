/*
 * Parses the ad server's JSON reply into NativeAd objects and appends them to the manager's
 * loadedAds. It then reports success, or passes a "no ads" failure to the retry path in
 * AdsErrorListener.
 */
package com.dorlelor.adsdk;

import com.android.volley.Response;
import com.dorlelor.adsdk.ad.NativeAd;
import com.dorlelor.adsdk.util.AdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdsResponseListener implements Response.Listener<String> {
    private NativeAdsManager manager;

    AdsResponseListener(NativeAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONArray ads = new JSONObject(response).getJSONArray("ads");
            // Stops at the smaller of the array length and the manager's count; with count 1 the
            // test gets one ad, Peas Rain, from a reply that holds more.
            for (int i = 0; i < ads.length() && i < this.manager.count; i++) {
                NativeAd ad = new NativeAd(ads.getJSONObject(i), this.manager.requestQueue, this.manager.context);
                // Each new ad starts clickable; the click tests show that a click disables it
                // until this is set again.
                ad.setClickEnabled(true);
                this.manager.loadedAds.add(ad);
            }
        } catch (JSONException e) {
            AdLog.log("AdManager", "AdManager  bad ads response " + e.getMessage());
        }
        // An empty list, whether from an empty array or from a parse failure, is treated as a load
        // error.
        if (this.manager.loadedAds.isEmpty()) {
            AdsErrorListener.onLoadError(this.manager, "no ads");
        } else {
            AdsErrorListener.onAdsLoaded(this.manager);
        }
    }
}
