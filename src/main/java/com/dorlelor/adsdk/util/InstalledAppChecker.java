/*
 * Tells whether a package is installed by asking the package manager for its info; the static
 * timer fields are shared across the process.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Timer;
import java.util.TimerTask;

public class InstalledAppChecker {
    /**
     * The tests expect this to be set while a web-view click is pending, and null after the store
     * opens or destroy runs.
     */
    public static Timer timer;
    public static TimerTask timerTask;

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
