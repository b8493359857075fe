package com.dorlelor.adsdk;

import com.dorlelor.adsdk.ad.NativeAd;

import java.util.List;

public interface NativeAdsManager$AdsListener extends AdManager$BaseClickListener {

    void onAdsLoaded(List<NativeAd> ads);

    void onAdError(String error);
}
