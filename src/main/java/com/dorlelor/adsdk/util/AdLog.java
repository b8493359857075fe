/*
 * Sends every SDK log line to android.util.Log at debug level.
 */
package com.dorlelor.adsdk.util;

import android.util.Log;

public class AdLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
