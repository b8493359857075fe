/*
 * Wraps NativeAdsManager.requestAds in a Runnable so the ad request can be passed around and run
 * later.
 */
package com.dorlelor.adsdk;

final class DelayedLoadRunnable implements Runnable {
    private NativeAdsManager manager;

    DelayedLoadRunnable(NativeAdsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        NativeAdsManager.requestAds(this.manager);
    }
}
