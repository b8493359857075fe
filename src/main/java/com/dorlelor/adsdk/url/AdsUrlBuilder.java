/*
 * Builds the ad request URL by appending the placement id, the width and the host app's package
 * name as query parameters to a fixed endpoint.
 */
package com.dorlelor.adsdk.url;

import android.content.Context;
import android.net.Uri;

public class AdsUrlBuilder {
    private Context context;
    private int placementId;
    private int width;

    public AdsUrlBuilder(Context context, int placementId, int width) {
        this.context = context;
        this.placementId = placementId;
        this.width = width;
    }

    /**
     * Uri.Builder encodes each value and keeps the order, so placement 7 and width 320 give
     * aid=7&width=320&pkg= followed by the package name, as the test expects.
     */
    public String build() {
        return Uri.parse("http://api.adsdk.example/v3/ads").buildUpon()
                .appendQueryParameter("aid", String.valueOf(this.placementId))
                .appendQueryParameter("width", String.valueOf(this.width))
                .appendQueryParameter("pkg", this.context.getPackageName())
                .build().toString();
    }
}
