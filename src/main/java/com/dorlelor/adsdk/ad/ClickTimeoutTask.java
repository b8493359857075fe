/*
 * Runs when the timeout scheduled by NativeAd.performClick elapses uncancelled. It opens the store
 * details page for the ad's package, reports the click, and marks the ad handled so that later
 * store links and WebView errors skip opening the store.
 */
package com.dorlelor.adsdk.ad;

import java.util.TimerTask;

final class ClickTimeoutTask extends TimerTask {
    private NativeAd ad;

    ClickTimeoutTask(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public final void run() {

        NativeAd.openIntent(this.ad.context, "market://details?id=" + this.ad.packageName);

        if (this.ad.clickListener != null) {
            this.ad.clickListener.onClicked();

        }

        this.ad.handled = true;
    }
}
