/*
 * Typed reads and writes over one private preferences file named adsdk, which holds SDK settings
 * such as PS_AID, the load order and the click timeout.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        // Android caches preferences per file name, so looking the file up on each call is cheap
        // and every caller sees the same values.
        return context.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key yields defValue; a key saved with another type throws ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
