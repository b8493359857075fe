/*
 * Returns three constant strings: the Play Store web host, a second store host and the market URL
 * scheme.
 */
package com.dorlelor.adsdk.util;

public class ClickUrlRules {

    public String getPlayStoreHost() {
        return "play.google.com";
    }

    public String getStoreHost() {
        return "market.android.com";
    }

    public String getStoreScheme() {
        return "market";
    }
}
