package com.dorlelor.adsdk.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// The store is open already (redirect mode not 1): only the click URL's redirects are followed.
final class MarketWebViewClient extends WebViewClient {
    private NativeAd ad;

    MarketWebViewClient(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!NativeAd.handleClickUrl(this.ad, url)) {
            webView.loadUrl(url);
        }
        return true;
    }
}
