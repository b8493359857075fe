/*
 * Holds one native ad, built either from a Facebook SDK ad object or from a JSON entry from the ad
 * server, and serves its text, images, impression tracking and click handling. A click runs
 * through performClick. Depending on the jump and redirect settings, it opens the click URL
 * directly, resolves it as a store link through handleUrl, or follows it in a WebView with
 * ClickWebViewClient or MarketWebViewClient. The handled flag and the static timer pair in
 * InstalledAppChecker are shared with those helpers and ClickTimeoutTask. clickEnabled must be set
 * true before each click, and performClick resets it.
 */
package com.dorlelor.adsdk.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.facebook.ads.t;
import com.dorlelor.adsdk.AdManager;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.ClickUrlRules;
import com.dorlelor.adsdk.util.ImageLoader;
import com.dorlelor.adsdk.util.InstalledAppChecker;
import com.dorlelor.adsdk.util.JsonStringRequest;
import com.dorlelor.adsdk.util.PrefsUtils;
import com.dorlelor.adsdk.util.TimeUtils;
import com.dorlelor.adsdk.view.CoverImageView;

import java.util.Timer;

import org.json.JSONObject;

public class NativeAd {
    private String title;
    private String description;
    private String clickUrl;
    private String iconUrl;
    private String coverImageUrl;
    private String clickTrackUrl;
    private String impressionTrackUrl;
    /**
     * Package-private so that ClickTimeoutTask and ClickWebViewClient can build the store details
     * link for this ad.
     */
    String packageName;
    /**
     * Comes from the JSON jump value, default 1. A value of 1 takes the redirect path in
     * performClick; any other value opens clickUrl as a plain view intent.
     */
    private int jumpType;
    /**
     * Comes from the JSON redirect value, default 1. A value of 1 lets handleUrl open the store
     * and follows clickUrl under a timeout; other values open the store first and follow with
     * MarketWebViewClient.
     */
    private int redirectMode;
    private String callToAction;
    private WebView webView;
    /**
     * False after construction and after every click; performClick does nothing while it is false.
     */
    private boolean clickEnabled;
    private t fbNativeAd;
    /**
     * Created lazily by performClick. handleUrl reads it without a null check, so handleUrl must
     * not run before the first enabled performClick.
     */
    private ClickUrlRules urlRules;
    private RequestQueue requestQueue;
    public boolean fromFacebook;
    Context context;
    AdManager.BaseClickListener clickListener;
    /**
     * Reset to false at the start of each redirect click. Only ClickTimeoutTask sets it true,
     * after which store links and WebView errors for that click no longer open the store.
     */
    boolean handled;
    
    public NativeAd(){}
    
    /**
     * Fills only the title, description, call to action and SDK object. The URLs, packageName,
     * context and requestQueue stay null, and jumpType and redirectMode stay 0.
     */
    public NativeAd(t paramNativeAd) {
        this.title = paramNativeAd.d();
        this.description = paramNativeAd.f();
        this.callToAction = paramNativeAd.g();
        this.fbNativeAd = paramNativeAd;
        this.fromFacebook = true;
    }
    
    /**
     * Missing string keys become empty strings through optString, and jump and redirect default to
     * 1. The queue is kept for the click and impression tracking requests.
     */
    public NativeAd(JSONObject paramJSONObject, RequestQueue paramRequestQueue, Context paramContext) {
        this.context = paramContext;
        this.title = paramJSONObject.optString("title");
        this.description = paramJSONObject.optString("description");
        this.clickUrl = paramJSONObject.optString("click_url");
        this.iconUrl = paramJSONObject.optString("icon_url");
        this.packageName = paramJSONObject.optString("packagename");
        this.clickTrackUrl = paramJSONObject.optString("click_track_url");
        this.impressionTrackUrl = paramJSONObject.optString("impression_track_url");
        this.coverImageUrl = paramJSONObject.optString("coverimage_url");
        this.callToAction = paramJSONObject.optString("calltoaction");
        this.jumpType = paramJSONObject.optInt("jump", 1);
        this.redirectMode = paramJSONObject.optInt("redirect", 1);
        this.requestQueue = paramRequestQueue;
    }
    
    /**
     * With the Play Store app installed, the URL goes explicitly to its AssetBrowserActivity and
     * any failure is swallowed. Otherwise it goes to whichever app handles a view intent, and a
     * missing handler is ignored. FLAG_ACTIVITY_NEW_TASK is set because the context may not be an
     * activity.
     */
    static void openIntent(Context paramContext, String url) {
        if(InstalledAppChecker.isAppInstalled(paramContext, "com.android.vending")){
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paramContext.startActivity(intent);
            }catch(Exception e){
            }
        } else {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                paramContext.startActivity(intent);

            } catch (ActivityNotFoundException localActivityNotFoundException) {
            }

        }

    }

    /**
     * Static entry point for ClickWebViewClient into the private handleUrl. A true result means
     * the URL was taken as a store link and the WebView must not load it.
     */
    static boolean handleClickUrl(NativeAd ad, String url) {
        return ad.handleUrl(url);
    }
    
    /**
     * Checks the rules object in order: Play Store web host, store host, then store scheme. Any
     * match counts as a store link and returns true; any other URL, or null, returns false. For a
     * store link on an unhandled click, it opens the store when redirectMode is 1, reports the
     * click, and cancels the shared timeout.
     */
    private boolean handleUrl(String url) {
        if(url != null){
        Uri localUri = Uri.parse(url);

        String schemeResult = localUri.getScheme();
        String host = localUri.getHost();
        if (this.urlRules.getPlayStoreHost().equals(host)) {
            if (!this.handled){
                // Rewriting the web details prefix to the market scheme lets openIntent target the
                // store app. Example: a web link ending in id=x becomes a market details link
                // ending in id=x. URLs without that exact prefix pass through unchanged.
                String realUrl = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
                if (this.redirectMode == 1) {
                    openIntent(this.context, realUrl);

                }
                if (this.clickListener != null){
                    this.clickListener.onClicked();
                    
                }
                if(InstalledAppChecker.timerTask !=null){
                    InstalledAppChecker.timerTask.cancel();
                    InstalledAppChecker.timerTask=null;
                }
                if(InstalledAppChecker.timer != null){
                    InstalledAppChecker.timer.cancel();
                    InstalledAppChecker.timer=null;
                }
                
            }
            return true;
        }

         if (this.urlRules.getStoreHost().equals(host)) {
             if (!this.handled){

                 if (this.redirectMode == 1) {
                     openIntent(this.context, url);
                 }
                 if (this.clickListener != null){
                         this.clickListener.onClicked();
                 }
                 if(InstalledAppChecker.timerTask !=null){
                     InstalledAppChecker.timerTask.cancel();
                     InstalledAppChecker.timerTask=null;
                 }
                 if(InstalledAppChecker.timer != null){
                     InstalledAppChecker.timer.cancel();
                     InstalledAppChecker.timer=null;
                 }
             }
             return true;
         }
        if (this.urlRules.getStoreScheme().equals(schemeResult)) {
            if (!this.handled){
                if(this.redirectMode==1){
                    openIntent(this.context, url);
                }
                if(this.clickListener != null){
                    this.clickListener.onClicked();
                }
                if(InstalledAppChecker.timerTask !=null){
                    InstalledAppChecker.timerTask.cancel();
                    InstalledAppChecker.timerTask=null;
                }
                if(InstalledAppChecker.timer != null){
                    InstalledAppChecker.timer.cancel();
                    InstalledAppChecker.timer=null;
                }
            }
            return true;
        }
        }

        return false;
    }
    
    /**
     * An empty or missing label is replaced by GO and stored, so later calls return the same
     * value.
     */
    public String getCallToAction() {
        if (TextUtils.isEmpty(this.callToAction)){
            this.callToAction = "GO";
        }
        return this.callToAction;
    }
    
    /**
     * Does nothing unless setClickEnabled(true) has been called since the last click. The context,
     * listener and WebView given here replace earlier ones and are what the helpers read later. At
     * the end, the click tracking URL, if any, is requested on the stored queue with tag "data",
     * and clicks are disabled again.
     */
    public void performClick(Context paramContext, AdManager.BaseClickListener paramBaseClickListener, WebView paramWebView) {
        if (this.clickEnabled) {
            this.context = paramContext;
            this.clickListener = paramBaseClickListener;
            this.webView = paramWebView;
            if(this.urlRules == null){
                this.urlRules = new ClickUrlRules();
            }
            // Any jump value other than 1 hands clickUrl straight to a view intent and reports the
            // click at once, with no store checks or timeout.
            if(jumpType!=1){
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.clickUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                }
                catch (ActivityNotFoundException localActivityNotFoundException)
                {
                }
                if (this.clickListener != null)
                {
                    this.clickListener.onClicked();
                }
            }else{

                // Redirect mode 1 stops any earlier load and cancels the earlier timeout, then
                // tries clickUrl as a store link. If it is not one, the WebView follows it while a
                // ClickTimeoutTask waits. Example: with no stored timeout, the task fires after
                // 6000 ms and opens the package's store page unless a store link or a load error
                // cancels it first.
                if(this.redirectMode==1){
                    this.handled = false;


                    if (this.webView != null) {
                        this.webView.stopLoading();
                    }

                    if(InstalledAppChecker.timerTask !=null){
                        InstalledAppChecker.timerTask.cancel();
                        InstalledAppChecker.timerTask=null;
                    }
                    if(InstalledAppChecker.timer != null){
                        InstalledAppChecker.timer.cancel();
                        InstalledAppChecker.timer=null;
                    }
                    boolean urlHandled = handleUrl(clickUrl);
                    if (!urlHandled) {

                        //open url
                        if(InstalledAppChecker.timer ==null){
                            // Both timer fields were nulled just above and handleUrl did not touch
                            // them on a false result, so a new Timer and task are always created
                            // here.
                            InstalledAppChecker.timer=new Timer();
                        }
                        if(InstalledAppChecker.timerTask == null){
                            InstalledAppChecker.timerTask=new ClickTimeoutTask(this);

                        }
                        // The delay comes from the preference named by TimeUtils.getTimeoutKey,
                        // with 6000 ms as the default.
                        InstalledAppChecker.timer.schedule(InstalledAppChecker.timerTask, PrefsUtils.getLong(this.context, TimeUtils.getTimeoutKey(), 6000L));

                        if (this.webView != null) {

                            // The tag must hold a Boolean. The client is installed only the first
                            // time this WebView is used here, and the true tag keeps that client
                            // in place for later clicks.
                            if (!(Boolean)this.webView.getTag()) {
                                this.webView.setTag(true);
                                this.webView.setWebViewClient(new ClickWebViewClient(this));

                            }
                            this.webView.loadUrl(this.clickUrl);
                        }

                    }
                }else{
                    // Other redirect modes open the package's store page at once. They then still
                    // try clickUrl as a store link, or follow it with MarketWebViewClient, with no
                    // timeout.
                    openIntent(this.context, "market://details?id=" + this.packageName);
                    this.handled = false;

                    if (this.webView != null) {
                        this.webView.stopLoading();
                    }


                    boolean urlHandled = handleUrl(clickUrl);
                    if (!urlHandled && this.webView != null) {

                        if (!(Boolean)this.webView.getTag()) {
                             this.webView.setTag(true);
                            this.webView.setWebViewClient(new MarketWebViewClient(this));

                        }
						this.webView.loadUrl(this.clickUrl);

                    }


                }

            }

            AdLog.log("AdM", "   PS_click");
            // Both jump paths reach this tracking step. The request is skipped when the ad has no
            // click tracking URL.
            if (!TextUtils.isEmpty(this.clickTrackUrl)) {
                JsonStringRequest request = new JsonStringRequest(Request.Method.GET, this.clickTrackUrl, new ClickSuccessListener(this), new ClickErrorListener(this));
                request.setTag("data");
                this.requestQueue.add(request);
            }

            this.clickEnabled =false;
        }
    }
    
    /**
     * Facebook ads take their icon from the SDK object; server ads load iconUrl through
     * ImageLoader.
     */
    public void loadIcon(ImageView paramImageView) {
        if (this.fbNativeAd != null) {
            t.a(this.fbNativeAd.b(), paramImageView);
        }
        else {
            ImageLoader.loadImage(context, paramImageView, this.iconUrl);
        }
    }


    /**
     * Passes CoverImageView either the Facebook ad object or the cover image URL, depending on
     * where the ad came from.
     */
    public void loadCoverImage(CoverImageView paramImageView){
        if (this.fbNativeAd != null) {
            paramImageView.setNativeAd(this.fbNativeAd);
            
        }else{
            paramImageView.setImageUrl(this.coverImageUrl);
        }
    }

    public void setClickEnabled(boolean clickEnabled){
        this.clickEnabled=clickEnabled;
    }

    public String getTitle() {
        
        return this.title;
    }
    
    /**
     * For server ads this uses the same cover URL as loadCoverImage but loads it into a plain
     * ImageView through ImageLoader.
     */
    public void loadImage(ImageView paramImageView) {
        if (this.fbNativeAd != null) {
            t.a(this.fbNativeAd.c(), paramImageView);

        }
        else {
            ImageLoader.loadImage(context, paramImageView, this.coverImageUrl);

        }
    }
    
    public String getDescription() {

        return this.description;
    }

    /**
     * Only Facebook ads carry this icon; for server ads the view is left untouched.
     */
    public void loadAdChoicesIcon(ImageView view) {
        if (this.fbNativeAd != null) {
            t.a(this.fbNativeAd.k(), view);
        }
    }
    
    public String getPackageName() {
        return this.packageName;
    }
    
    public t getFbNativeAd() {
        return this.fbNativeAd;
    }
    
    /**
     * Does nothing without an impression URL. Otherwise it issues a GET tagged "data" on the queue
     * given at construction, so NativeAdsManager.destroy can cancel it only if that queue is the
     * manager's.
     */
    public void trackImpression() {
        if (!TextUtils.isEmpty(this.impressionTrackUrl)) {

            JsonStringRequest request =new JsonStringRequest(Request.Method.GET,this.impressionTrackUrl, new ImpressionSuccessListener(this),new ImpressionErrorListener(this));
            request.setTag("data");
            requestQueue.add(request);
        }
    }


}
