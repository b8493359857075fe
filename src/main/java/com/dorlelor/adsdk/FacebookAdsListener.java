/*
 * Bridges the Facebook manager's callbacks into the shared load flow. On success, every ad it
 * holds is wrapped in a NativeAd and reported; on error, the message enters the same retry path as
 * server failures.
 */
package com.dorlelor.adsdk;

import com.dorlelor.adsdk.ad.NativeAd;

import java.util.ArrayList;

final class FacebookAdsListener implements com.facebook.ads.NativeAdsManager.Listener {
    private NativeAdsManager manager;
    private com.facebook.ads.NativeAdsManager fbManager;

    FacebookAdsListener(NativeAdsManager manager, com.facebook.ads.NativeAdsManager fbManager) {
        this.manager = manager;
        this.fbManager = fbManager;
    }

    @Override
    public final void onAdsLoaded() {
        // A new list replaces, rather than extends, whatever an earlier step left in loadedAds.
        this.manager.loadedAds = new ArrayList<>();
        for (int i = 0; i < this.fbManager.getAdCount(); i++) {
            this.manager.loadedAds.add(new NativeAd(this.fbManager.nextAd()));
        }
        AdsErrorListener.onAdsLoaded(this.manager);
    }

    @Override
    public final void onAdError(String error) {
        AdsErrorListener.onLoadError(this.manager, error);
    }
}
