// Stand-in for the Audience Network SDK's ads manager, an ad service that is not rebuilt here: a load answers,
// on the main looper, with the ads a caller put into the list `ads` (at most `count`), or with an error when
// that list is empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    public static final List<t> ads = new ArrayList<>();
    public static String lastPlacementId;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(String error);
    }

    private String placementId;
    private int count;
    private Listener listener;
    private List<t> loaded = new ArrayList<>();
    private int next;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void a(Listener listener) {
        this.listener = listener;
    }

    public void a() {
        lastPlacementId = this.placementId;
        new Handler(Looper.getMainLooper()).post(() -> {
            this.loaded = new ArrayList<>(ads.subList(0, Math.min(this.count, ads.size())));
            if (this.loaded.isEmpty()) {
                this.listener.onAdError("No fill");
            } else {
                this.listener.onAdsLoaded();
            }
        });
    }

    public t nextAd() {
        return this.loaded.get(this.next++ % this.loaded.size());
    }

    public int getAdCount() {
        return this.loaded.size();
    }
}
