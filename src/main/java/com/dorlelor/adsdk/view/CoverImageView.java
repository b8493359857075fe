/*
 * An ImageView that fills itself either from a URL, through the shared ImageLoader, or from a t
 * object; the test expects the value of that object's c() to become the drawable.
 */
package com.dorlelor.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlelor.adsdk.util.ImageLoader;
import com.facebook.ads.t;

public class CoverImageView extends ImageView {

    public CoverImageView(Context context) {
        super(context);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The load is asynchronous; the drawable stays as it is until the bitmap arrives.
     */
    public void setImageUrl(String url) {
        ImageLoader.loadImage(getContext(), this, url);
    }

    public void setNativeAd(t ad) {
        t.a(ad.c(), this);
    }
}
