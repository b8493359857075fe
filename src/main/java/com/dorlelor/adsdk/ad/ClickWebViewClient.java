/*
 * Follows an ad's click URL in a WebView. Each navigation goes to NativeAd.handleClickUrl, and the
 * view loads the URL itself only when that call does not treat it as a store link. A load error
 * before the ad is handled falls back to the store page for the ad's package and reports the
 * click.
 */
package com.dorlelor.adsdk.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.util.InstalledAppChecker;

final class ClickWebViewClient extends WebViewClient {
    private NativeAd ad;

    ClickWebViewClient(NativeAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // handled is true only after ClickTimeoutTask has run, so the store opens here only while
        // the timeout has not fired.
        if (!this.ad.handled){

            NativeAd.openIntent(this.ad.context, "market://details?id=" + this.ad.packageName);
            if (this.ad.clickListener != null)
            {
                this.ad.clickListener.onClicked();

            }
        }
            // The shared timeout is cancelled on every error, handled or not, so ClickTimeoutTask
            // cannot fire after this.
            if(InstalledAppChecker.timerTask !=null){
                InstalledAppChecker.timerTask.cancel();
                InstalledAppChecker.timerTask=null;
            }
            if(InstalledAppChecker.timer != null){
                InstalledAppChecker.timer.cancel();
                InstalledAppChecker.timer=null;
            }

        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {

        if(!NativeAd.handleClickUrl(this.ad, url)){
            webView.loadUrl(url);
        }


        // Returning true in every case tells the WebView that this client took over the URL,
        // including the case where loadUrl above reloads it.
        return true;
    }
}
