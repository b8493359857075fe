package com.dorlelor.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adserver.AdServer;
import com.dorlelor.adsdk.NativeAdsManager;
import com.dorlelor.adsdk.ad.NativeAd;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// An app's use of the library, against the ad-server stand-in (not part of the test run):
//     mvn -B -ntp test -Dtest=AdsExample [-Dads.folder=FOLDER]
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    /**
     * Set by either outcome callback and read by the wait loop, so the test can stop waiting.
     */
    private boolean done;

    @Test
    public void showAds() throws Exception {
        // Port 0 lets the system pick a free port; `useAsProxy` reads the one actually bound.
        AdServer server = new AdServer(new File(System.getProperty("ads.folder", "stubs/adserver/sample")), 0);
        server.useAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        NativeAdsManager manager = new NativeAdsManager(app, 1, 320, 2);
        ImageView icon = new ImageView(app);
        manager.setAdsListener(new NativeAdsManager.AdsListener() {
            @Override
            public void onAdsLoaded(List<NativeAd> ads) {
                for (NativeAd ad : ads) {
                    System.out.println("ad: " + ad.getTitle() + " | " + ad.getDescription() + " | " + ad.getCallToAction() + " | " + ad.getPackageName());
                }
                NativeAd first = ads.get(0);
                LinearLayout root = new LinearLayout(app);
                TextView title = new TextView(app);
                title.setText(first.getTitle());
                root.addView(title);
                root.addView(icon);
                first.loadIcon(icon);
                manager.registerImpression(first, root);
                title.performClick();
                // Robolectric records activities started through the application; this reads the
                // one the title click launched.
                Intent intent = shadowOf(app).getNextStartedActivity();
                System.out.println("click started: " + intent.getAction() + " " + intent.getDataString());
                done = true;
            }

            @Override
            public void onAdError(String error) {
                System.out.println("ad error: " + error);
                done = true;
            }

            @Override
            public void onClicked() {
                System.out.println("clicked");
            }
        });
        manager.loadAds();
        // Runs at least 20 and at most 100 rounds, for example 20 rounds if `done` is set in round
        // 3. Each round advances looper time by 100 ms and sleeps 50 ms of real time, so
        // background work can finish.
        for (int i = 0; i < 100 && (!done || i < 20); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked after the loop, because the icon can arrive after `onAdsLoaded` returns.
        System.out.println("icon shown: " + (icon.getDrawable() != null));
        manager.destroy();
        server.stop();
    }
}
