/*
 * Ends each load step of a NativeAdsManager. Volley errors, empty or bad ad responses and Facebook
 * errors call onLoadError, which retries through loadAds or reports the error; a successful parse
 * calls onAdsLoaded. Both final outcomes reset loadStep, so the next load starts over.
 */
package com.dorlelor.adsdk;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlelor.adsdk.util.AdLog;

final class AdsErrorListener implements Response.ErrorListener {
    private NativeAdsManager manager;

    AdsErrorListener(NativeAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        onLoadError(this.manager, String.valueOf(error));
    }

    // A failed first step goes on to the second; a failed last step reaches the listener.
    static void onLoadError(NativeAdsManager manager, String error) {
        AdLog.log("AdManager", "AdManager  load step " + manager.loadStep + " failed: " + error);
        // Steps 0 and 1 call loadAds again; with the ads file missing, the test sees two ad
        // requests before onAdError.
        if (manager.loadStep < 2) {
            manager.loadAds();
        } else {
            // Without this reset a later load would start past the first step; the test's second
            // load of the same manager again makes two requests, four in total.
            manager.loadStep = 0;
            // With no listener set, the error is only logged.
            if (manager.adsListener != null) {
                manager.adsListener.onAdError(error);
            }
        }
    }

    static void onAdsLoaded(NativeAdsManager manager) {
        // Success resets the step counter too, so a reload begins at the first step.
        manager.loadStep = 0;
        if (manager.adsListener != null) {
            manager.adsListener.onAdsLoaded(manager.loadedAds);
        }
    }
}
