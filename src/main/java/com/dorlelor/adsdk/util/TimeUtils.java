/*
 * Names the preference and config key for the click timeout, so AdSdkInitializer and its readers
 * share one string.
 */
package com.dorlelor.adsdk.util;

public class TimeUtils {

    public static String getTimeoutKey() {
        return "click_timeout";
    }
}
