/*
 * Loads native ads for one placement from either the Facebook audience SDK or this SDK's own ad
 * server, and wires impressions and clicks onto the views an app shows them in. Each loadAds call
 * advances loadStep, which picks a source from stored preferences. A server request goes out
 * through requestAds, with the response and error listener classes holding the manager.
 * registerImpression and unregisterView share the clickableViews list. destroy releases the
 * WebView, cancels requests tagged "data" and clears static timer and image loader state that
 * NativeAd also uses.
 */
package com.dorlelor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.t;
import com.dorlelor.adsdk.ad.NativeAd;
import com.dorlelor.adsdk.url.AdsUrlBuilder;
import com.dorlelor.adsdk.url.TrackingUrlBuilder;
import com.dorlelor.adsdk.util.AdLog;
import com.dorlelor.adsdk.util.AdSdkInitializer;
import com.dorlelor.adsdk.util.EventTracker;
import com.dorlelor.adsdk.util.ImageLoader;
import com.dorlelor.adsdk.util.InstalledAppChecker;
import com.dorlelor.adsdk.util.JsonStringRequest;
import com.dorlelor.adsdk.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    Context context;
    /**
     * init tags it with Boolean false. NativeAd.performClick casts a WebView's tag to Boolean and
     * installs its click client only while it is false, so this tag must stay a Boolean.
     */
    WebView webView;

    int placementId;
    int width;
    int count;
    /**
     * Counts loadAds calls. Only the values 1 and 2 pick a source; any later call selects nothing
     * but still advances the count.
     */
    int loadStep;

    /**
     * requestAds clears this list rather than replacing it, so one instance lives for the
     * manager's lifetime and any holder of it sees it emptied.
     */
    ArrayList<NativeAd> loadedAds;

    /**
     * When true, Facebook impressions skip the extra report to this SDK's own tracker. It is false
     * with the four-argument constructor.
     */
    boolean skipTracking;

    /**
     * Stays null until the first own-server impression, and collectClickableViews appends to it
     * only when it is non-null.
     */
    private List<View> clickableViews;

    /**
     * Null with the four-argument constructor, in which case loadAds fills it from the stored
     * key_fb_native_adsid preference.
     */
    private String facebookPlacementId;
    EventTracker eventTracker;
    /**
     * Stays null until requestAds creates it, which happens after init has already passed this
     * field's value to EventTracker.
     */
    RequestQueue requestQueue;
    /**
     * Leaves the Facebook placement id unset and tracking enabled. init must run last because it
     * stores placementId.
     */
    public NativeAdsManager(Context context, int placementId, int width, int count) {
        this.context = context;
        this.placementId = placementId;
        this.width  = width;
        this.count = count;
        init(context);
    }

    /**
     * fbId may be empty; loadAds then falls back to the stored preference for it.
     */
    public NativeAdsManager(Context context, int placementId, int width, int count, String fbId, boolean skipTracking) {
        this.context = context;
        this.placementId = placementId;
        this.width  = width;
        this.count = count;
        this.facebookPlacementId = fbId;
        this.skipTracking = skipTracking;
        init(context);
    }

    /**
     * Walks the tree depth first, adding the view before its children, and returns clickableViews
     * itself, or null if that list was never created. Example: a layout holding a title and a
     * button yields three entries: the layout, then the title, then the button.
     */
    private List<View> collectClickableViews(View parentView){
        if (clickableViews != null) {
            clickableViews.add(parentView);
        }
        if (parentView instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parentView;
            for(int i=0;i<parentViewGroup.getChildCount();i++){
                collectClickableViews(parentViewGroup.getChildAt(i));
            }
        }

        return clickableViews;
    }

    /**
     * Stores the placement id under PS_AID before AdSdkInitializer runs, then creates the event
     * tracker and a JavaScript-enabled WebView.
     */
    private void init(Context context){
        PrefsUtils.putInt(context, "PS_AID", placementId);

        AdSdkInitializer.init(context);
        eventTracker = new EventTracker(this.context,requestQueue);
        this.webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setTag(false);
    }

    // Requests the ads list from the ad server, tagged "data" so destroy() can cancel it.
    static void requestAds(NativeAdsManager manager) {
        // The queue is created on the first request rather than in init, so destroy only has
        // something to cancel after a request has been made.
        if (manager.requestQueue == null) {
            manager.requestQueue = Volley.newRequestQueue(manager.context);
        }
        if (manager.loadedAds == null) {
            manager.loadedAds = new ArrayList<>();
        } else {
            manager.loadedAds.clear();
        }
        String url = new AdsUrlBuilder(manager.context, manager.placementId, manager.width).build();
        AdLog.log("AdManager", "AdManager  " + url);
        JsonStringRequest request = new JsonStringRequest(Request.Method.GET, url, new AdsResponseListener(manager), new AdsErrorListener(manager));
        request.setTag("data");
        manager.requestQueue.add(request);
    }


    /**
     * Installs a separate AdClickListener on each view, all bound to the same ad, so a tap
     * anywhere in the ad's tree starts the same click path.
     */
    private void bindClickListeners(final NativeAd ad, List<View> views) {
        for (final View view : views) {
            view.setOnClickListener(new AdClickListener(this,ad));
        }
    }




    /**
     * Each call advances loadStep and maps it to a load order: order 1 loads through Facebook,
     * order 2 posts DelayedLoadRunnable after 500 ms. Step 1 reads loadorder_first, which defaults
     * to 2 when the Facebook app package is absent and to 1 when it is present. Step 2 reads
     * loadorder_second, which defaults to 2. Example: the first call on a device without that app
     * and with no stored value gives order 2.
     */
    public void loadAds() {

        loadStep = loadStep+1;


        int defaultLoadOrder = !InstalledAppChecker.isAppInstalled(this.context, "com.facebook.katana") ? 2 : 1;

            int loadOrder = 0;
            switch (loadStep) {
                case 1:
                    loadOrder = PrefsUtils.getInt(this.context, "loadorder_first", defaultLoadOrder);
                    break;
                case 2:
                    loadOrder = PrefsUtils.getInt(this.context, "loadorder_second", 2);
                    break;

            }


            switch (loadOrder) {
                case 1:
                    AdLog.log("AdManager", "load fb ads");
                    if (TextUtils.isEmpty(this.facebookPlacementId)) {

                        this.facebookPlacementId=PrefsUtils.getString(this.context, "key_fb_native_adsid", "YOUR_FB_PLACEMENT_ID");
                    }
                    com.facebook.ads.NativeAdsManager fbNativeAdsManager=new com.facebook.ads.NativeAdsManager(this.context,this.facebookPlacementId, this.count);
                    fbNativeAdsManager.a(new FacebookAdsListener(this, fbNativeAdsManager));
                    fbNativeAdsManager.a();
                    break;
                case 2:
                    // new Handler() binds to the calling thread's Looper, so loadAds must be
                    // called on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new DelayedLoadRunnable(this), 500);
                    break;
            }

        // The request event is tracked only on the first step, so later calls are not counted
        // again.
        if(loadStep==1){
            eventTracker.trackRequest(this.placementId, this.width);

        }

    }





    /**
     * Callbacks for load results and errors. It also inherits the click callback from
     * AdManager.BaseClickListener.
     */
    public interface AdsListener extends AdManager.BaseClickListener {

        void onAdsLoaded(List<NativeAd> ads);

        void onAdError(String error);
    }

    AdsListener adsListener;



    public void setAdsListener(AdsListener adsListener) {
        this.adsListener = adsListener;
    }


    /**
     * A null ad does nothing. A Facebook ad is passed the root view through its SDK object and,
     * unless skipTracking is set, reported through TrackingUrlBuilder and eventTracker. An
     * own-server ad fires its impression URL, and every view under rootView gets a click listener.
     */
    public void registerImpression(NativeAd ad, View rootView) {
        if (ad != null) {
            t fbAd = ad.getFbNativeAd();
            if (fbAd != null) {
                fbAd.a(rootView);
                AdLog.log("AdManager", "AdManager  FB_native_impression");
                if (!skipTracking) {
                    String trackUrl = TrackingUrlBuilder.build("http://api.adsdk.example/v3/event/impression", this.context, 1, 200, this.placementId, this.width);
                    eventTracker.trackEvent(trackUrl);
                }
            } else {
                AdLog.log("AdManager", "AdManager   PS_native_impression");
                ad.trackImpression();
                // A new list for each impression keeps views from a previously shown ad out of
                // this binding.
                clickableViews = new ArrayList<>();
                bindClickListeners(ad, collectClickableViews(rootView));
            }
        }
    }

    /**
     * InstalledAppChecker's timer and ImageLoader's fields are static, so this clears them for
     * every manager and ad in the process, not only this one.
     */
    public void destroy() {
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        if(requestQueue != null){
        requestQueue.cancelAll("data");
        }
        if (InstalledAppChecker.timerTask != null) {
            InstalledAppChecker.timerTask.cancel();
            InstalledAppChecker.timerTask = null;
        }
        if (InstalledAppChecker.timer != null) {
            InstalledAppChecker.timer.cancel();
            InstalledAppChecker.timer = null;
        }
        ImageLoader.queue= null;
        ImageLoader.loader=null;

    }

    /**
     * A Facebook ad is released through its SDK object. For other ads the root view tree is walked
     * again and each view's click listener is set to null. If no own-server impression ever
     * created clickableViews, the walk returns null and nothing is cleared.
     */
    public void unregisterView(NativeAd ad, View rootView) {
        if (ad.getFbNativeAd() != null) {
            ad.getFbNativeAd().m();
        } else {
            // The list is emptied and then refilled from rootView, so only views in the current
            // tree lose their listeners.
            if (clickableViews != null) {
                clickableViews.clear();
            }
            collectClickableViews(rootView);
            if ((clickableViews != null) && (clickableViews.size() != 0)) {
                for (View view : clickableViews) {
                    view.setOnClickListener(null);
                }
            }
        }
    }
}
