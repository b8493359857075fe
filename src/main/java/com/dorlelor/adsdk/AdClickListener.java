/*
 * Turns a click on a registered view into the ad's performClick call, reading the manager's
 * context, ads listener and web view at click time, so later changes to them are seen.
 */
package com.dorlelor.adsdk;

import android.view.View;

import com.dorlelor.adsdk.ad.NativeAd;

final class AdClickListener implements View.OnClickListener {
    private NativeAdsManager manager;
    private NativeAd ad;

    AdClickListener(NativeAdsManager manager, NativeAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public final void onClick(View view) {
        this.ad.performClick(this.manager.context, this.manager.adsListener, this.manager.webView);
    }
}
