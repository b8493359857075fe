/*
 * Fetches the remote settings for the placement saved under PS_AID and copies selected values into
 * the SDK preferences. init builds the URL and sends a GET on a new Volley queue. The reply is
 * parsed as JSON and passed to store, which writes each known key only when present, so absent
 * keys keep their earlier values.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSdkInitializer {

    // Fetches the settings of the placement stored under PS_AID; they apply from the next load on.
    public static void init(final Context context) {
        String url = Uri.parse("http://api.adsdk.example/v3/config").buildUpon()
                .appendQueryParameter("aid", String.valueOf(PrefsUtils.getInt(context, "PS_AID", 0)))
                .appendQueryParameter("pkg", context.getPackageName())
                .build().toString();
        // A new request queue is made on every call, and no error listener is given, so a failed
        // fetch leaves the preferences untouched.
        Volley.newRequestQueue(context).add(new JsonStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    store(context, new JSONObject(response));
                } catch (JSONException e) {
                    AdLog.log("AdSdk", "bad config " + e.getMessage());
                }
            }
        }, null));
    }

    private static void store(Context context, JSONObject config) throws JSONException {
        // getInt throws if a value isn't numeric, which ends store early and leaves the later keys
        // unwritten; the exception reaches the catch in init.
        for (String key : new String[]{"loadorder_first", "loadorder_second"}) {
            if (config.has(key)) {
                PrefsUtils.putInt(context, key, config.getInt(key));
            }
        }
        if (config.has("key_fb_native_adsid")) {
            PrefsUtils.putString(context, "key_fb_native_adsid", config.getString("key_fb_native_adsid"));
        }
        // The key name comes from TimeUtils so writer and readers agree; the test writes 300 and
        // waits for getLong to return it.
        if (config.has(TimeUtils.getTimeoutKey())) {
            PrefsUtils.putLong(context, TimeUtils.getTimeoutKey(), config.getLong(TimeUtils.getTimeoutKey()));
        }
    }
}
