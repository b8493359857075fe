/*
 * Drives NativeAdsManager end to end under Robolectric against a local AdServer serving a fresh
 * copy of the sample folder, with the test class itself as ads listener. Helpers start a load and
 * pump the main looper until onAdsLoaded or onAdError fires. Tests then inspect the ads, the
 * error, the click count, started intents and the server's request log. Facebook results come from
 * the static ads list on com.facebook.ads.NativeAdsManager, which setup clears, and tests rewrite
 * served files to steer each step.
 */
package com.dorlelor.adsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adserver.AdServer;
import com.dorlelor.adsdk.ad.NativeAd;
import com.dorlelor.adsdk.util.ImageLoader;
import com.dorlelor.adsdk.util.InstalledAppChecker;
import com.dorlelor.adsdk.util.PrefsUtils;
import com.dorlelor.adsdk.util.TimeUtils;
import com.dorlelor.adsdk.view.CoverImageView;
import com.facebook.ads.t;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsManagerTest implements NativeAdsManager.AdsListener {
    private final Application context = RuntimeEnvironment.getApplication();
    private File folder;
    private AdServer server;
    private NativeAdsManager manager;
    private List<NativeAd> ads;
    private String error;
    /**
     * Volatile so that waitFor's loop sees an increment made on another thread.
     */
    private volatile int clicks;

    @Override
    public void onAdsLoaded(List<NativeAd> loaded) {
        ads = loaded;
    }

    @Override
    public void onAdError(String message) {
        error = message;
    }

    @Override
    public void onClicked() {
        clicks++;
    }

    @Before
    public void startServer() throws IOException {
        // Each test gets its own copy, so writes and deletes never touch the checked-in sample
        // folder.
        folder = Files.createTempDirectory("ads").resolve("sample").toFile();
        Path sample = Paths.get("stubs/adserver/sample");
        try (var files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Files.walk lists a directory before its contents, and copying a directory makes
                // an empty one, so parents exist before their files are copied.
                Files.copy(file, folder.toPath().resolve(sample.relativize(file).toString()));
            }
        }
        // An empty config stores no setting unless a test writes its own.
        write("v3/config", "{}");
        // The list is static and survives between tests.
        com.facebook.ads.NativeAdsManager.ads.clear();
        server = new AdServer(folder, 0);
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        // Every test runs load at least once, so manager is set here.
        this.manager.destroy();
        server.stop();
    }

    private void write(String path, String content) throws IOException {
        Files.writeString(new File(folder, path).toPath(), content);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 100 rounds, each advancing the main looper clock by 100 ms and sleeping 30 ms
        // for network threads: about 10 simulated and 3 real seconds before failing.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private NativeAdsManager load(NativeAdsManager manager) throws InterruptedException {
        this.manager = manager;
        // Cleared so the wait cannot end on a previous load's result.
        ads = null;
        error = null;
        manager.setAdsListener(this);
        manager.loadAds();
        waitFor(() -> ads != null || error != null);
        return manager;
    }

    private NativeAdsManager loadFacebookAds(NativeAdsManager manager) throws InterruptedException {
        // Marks the Facebook app as installed, then queues two entries for the Facebook manager to
        // hand back.
        install("com.facebook.katana");
        com.facebook.ads.NativeAdsManager.ads.add(new t("Fb one", "Body", "Learn more",
                new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3)));
        com.facebook.ads.NativeAdsManager.ads.add(new t("Fb two", "Body", "", null, null, null));
        return load(manager);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private long requests(String part) {
        // The server records requests as they arrive, so the list is locked while it is counted;
        // each match is a substring test.
        synchronized (server.requests) {
            return server.requests.stream().filter(request -> request.contains(part)).count();
        }
    }

    private View click(NativeAd ad) {
        View view = new View(context);
        // registerImpression attaches click listeners to the view, so performClick runs the click
        // path at once.
        this.manager.registerImpression(ad, view);
        view.performClick();
        return view;
    }

    private Intent nextStarted() {
        // Returns and removes the oldest started intent, or null if none, so each call consumes
        // one.
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void serverAdsReachTheListenerAndTheRequestIsTracked() throws Exception {
        load(new NativeAdsManager(context, 7, 320, 1));
        assertEquals(1, ads.size());
        assertEquals("Peas Rain", ads.get(0).getTitle());
        assertEquals("com.example.peas", ads.get(0).getPackageName());
        // The exact query shows the URL built from placement 7, width 320 and the package name.
        assertEquals(1, requests("/v3/ads?aid=7&width=320&pkg=" + context.getPackageName()));
        // The request event is sent separately, so the test waits for it.
        waitFor(() -> requests("/v3/event/request?source=0&status=0&aid=7&width=320") == 1);
    }

    @Test
    public void serverErrorsAndEmptyAnswersTryOnceMoreThenReachTheListener() throws Exception {
        // With the ads file gone, both steps fail and the error reaches the listener after two
        // requests.
        new File(folder, "v3/ads").delete();
        NativeAdsManager manager = load(new NativeAdsManager(context, 7, 320, 5));
        assertNotNull(error);
        assertEquals(2, requests("/v3/ads?"));
        write("v3/ads", "{\"ads\": []}");
        // The same manager loads again: an empty array yields "no ads" at both steps, making two
        // more requests, four in total.
        load(manager);
        assertEquals("no ads", error);
        assertEquals(4, requests("/v3/ads?"));
    }

    @Test
    public void facebookAdsComeFirstWhenItsAppIsInstalledAndFallBackToTheServer() throws Exception {
        // The six-argument constructor takes the Facebook placement id, which the Facebook manager
        // records as lastPlacementId.
        loadFacebookAds(new NativeAdsManager(context, 7, 320, 5, "fb-7", false));
        assertEquals(2, ads.size());
        assertEquals("Fb two", ads.get(1).getTitle());
        assertNotNull(ads.get(1).getFbNativeAd());
        assertEquals("fb-7", com.facebook.ads.NativeAdsManager.lastPlacementId);
        // With the Facebook list empty, the load is expected to fall back to the server, whose
        // second ad carries no Facebook object.
        com.facebook.ads.NativeAdsManager.ads.clear();
        load(this.manager);
        assertEquals("Café Puzzle", ads.get(1).getTitle());
        assertNull(ads.get(1).getFbNativeAd());
    }

    @Test
    public void fetchedSettingsDriveTheNextLoadAndClick() throws Exception {
        // Config values for both load-order steps, the Facebook id and a click timeout of 300.
        write("v3/config", "{\"loadorder_first\": 1, \"loadorder_second\": 2, \"key_fb_native_adsid\": \"fb-9\", \"click_timeout\": 300}");
        NativeAdsManager manager = new NativeAdsManager(context, 9, 320, 5);
        // The constructor alone saves the placement under PS_AID and fetches the config for it.
        assertEquals(9, PrefsUtils.getInt(context, "PS_AID", 0));
        // The fetch is asynchronous, so the test waits until the timeout has been stored.
        waitFor(() -> PrefsUtils.getLong(context, TimeUtils.getTimeoutKey(), 0) == 300);
        assertEquals(1, requests("/v3/config?aid=9"));
        load(manager);
        // The stored Facebook id, not a constructor argument, reaches the Facebook manager.
        assertEquals("fb-9", com.facebook.ads.NativeAdsManager.lastPlacementId);
        assertEquals(2, ads.size());
        click(ads.get(1));
        // No activity starts at once; the store intent appears only after the click callback,
        // which the test waits for.
        assertNull(nextStarted());
        waitFor(() -> clicks == 1);
        assertEquals("market://details?id=com.example.cafe", nextStarted().getDataString());
    }

    @Test
    public void adsShowTheirTextsAndImages() throws Exception {
        load(new NativeAdsManager(context, 7, 320, 5));
        NativeAd cafe = ads.get(1);
        assertEquals("Match the cups.", cafe.getDescription());
        assertEquals("GO", cafe.getCallToAction());
        ImageView icon = new ImageView(context);
        ImageView image = new ImageView(context);
        CoverImageView cover = new CoverImageView(context);
        // Server ads load their images over the network, so all three views are awaited.
        cafe.loadIcon(icon);
        cafe.loadImage(image);
        cafe.loadCoverImage(cover);
        waitFor(() -> icon.getDrawable() != null && image.getDrawable() != null && cover.getDrawable() != null);

        loadFacebookAds(new NativeAdsManager(context, 7, 320, 5));
        NativeAd fb = ads.get(0);
        fb.loadIcon(icon);
        fb.loadImage(image);
        fb.loadCoverImage(cover);
        fb.loadAdChoicesIcon(icon);
        // The Facebook ad's views are filled at once with no wait, holding the same objects that
        // its k() and c() return; icon shows k()'s result after loadAdChoicesIcon replaced the
        // earlier drawable.
        assertSame(fb.getFbNativeAd().k(), icon.getDrawable());
        assertSame(fb.getFbNativeAd().c(), image.getDrawable());
        assertSame(fb.getFbNativeAd().c(), cover.getDrawable());
    }

    @Test
    public void impressionsAreTrackedAndRegistered() throws Exception {
        NativeAdsManager manager = load(new NativeAdsManager(context, 7, 320, 5));
        LinearLayout root = new LinearLayout(context);
        root.addView(new TextView(context));
        root.addView(new ImageView(context));
        manager.registerImpression(ads.get(1), root);
        // The root and each child get a click listener.
        assertTrue(root.hasOnClickListeners() && root.getChildAt(0).hasOnClickListeners() && root.getChildAt(1).hasOnClickListeners());
        // The server ad's impression is tracked through a URL that identifies ad 2.
        waitFor(() -> requests("/v3/event/impression?ad=2") == 1);

        // With a null id and true as the last two arguments, the view is registered on the
        // Facebook object instead.
        loadFacebookAds(new NativeAdsManager(context, 7, 320, 5, null, true)).registerImpression(ads.get(0), root);
        assertSame(root, ads.get(0).getFbNativeAd().getRegisteredView());
        // A plain manager for placement 8 sends its own impression event with source 1 and status
        // 200; the extra 300 ms gives a late event for placement 7 time to appear before the test
        // asserts that none came.
        loadFacebookAds(new NativeAdsManager(context, 8, 320, 5)).registerImpression(ads.get(0), root);
        waitFor(() -> requests("/v3/event/impression?source=1&status=200&aid=8") == 1);
        Thread.sleep(300);
        assertEquals(0, requests("/v3/event/impression?source=1&status=200&aid=7"));
    }

    @Test
    public void clicksFollowJumpTypeRedirectModeAndStoreUrls() throws Exception {
        // Four ads: a opens its URL directly and has a tracking URL, b has a market URL, c goes
        // through the server's click URL with the default redirect mode, and d has redirect 0.
        write("v3/ads", "{\"ads\": ["
                + "{\"packagename\": \"p.a\", \"jump\": 0, \"click_url\": \"http://x.example/a\", \"click_track_url\": \"http://api.adsdk.example/v3/event/click?ad=a\"},"
                + "{\"packagename\": \"p.b\", \"click_url\": \"market://details?id=p.b\"},"
                + "{\"packagename\": \"p.c\", \"click_url\": \"http://api.adsdk.example/v3/click?ad=c\"},"
                + "{\"packagename\": \"p.d\", \"redirect\": 0, \"click_url\": \"http://api.adsdk.example/v3/click?ad=d\"}]}");
        NativeAdsManager manager = load(new NativeAdsManager(context, 7, 320, 5));
        View view = click(ads.get(0));
        assertEquals("http://x.example/a", nextStarted().getDataString());
        // A click disables the ad, so this second click starts nothing until
        // setClickEnabled(true).
        view.performClick();
        assertNull(nextStarted());
        ads.get(0).setClickEnabled(true);
        view.performClick();
        assertEquals("http://x.example/a", nextStarted().getDataString());
        // Two clicks are reported, and each one sent the click-tracking request.
        assertEquals(2, clicks);
        waitFor(() -> requests("/v3/event/click?ad=a") == 2);

        // Once the store app is installed, a market URL goes straight to its AssetBrowserActivity.
        install("com.android.vending");
        click(ads.get(1));
        Intent intent = nextStarted();
        assertEquals("market://details?id=p.b", intent.getDataString());
        assertEquals("com.android.vending.AssetBrowserActivity", intent.getComponent().getClassName());

        WebView webView = manager.webView;
        view = click(ads.get(2));
        // Ad c loads its click URL in the shared web view and starts the install-check timer.
        assertEquals("http://api.adsdk.example/v3/click?ad=c", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(InstalledAppChecker.timer);
        WebViewClient client = webView.getWebViewClient();
        // A redirect to another host stays in the web view; a Play Store web URL becomes a market
        // intent and stops the timer.
        client.shouldOverrideUrlLoading(webView, "http://r.example/next");
        assertEquals("http://r.example/next", shadowOf(webView).getLastLoadedUrl());
        assertNull(nextStarted());
        client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=p.c");
        assertEquals("market://details?id=p.c", nextStarted().getDataString());
        assertNull(InstalledAppChecker.timer);
        ads.get(2).setClickEnabled(true);
        // On a web-view load error during a new click, the store intent for the ad's package still
        // opens.
        view.performClick();
        client.onReceivedError(webView, -2, "no host", "http://r.example/next");
        assertEquals("market://details?id=p.c", nextStarted().getDataString());
        // Five clicks: a twice, b once and c twice.
        assertEquals(5, clicks);

        manager = load(new NativeAdsManager(context, 7, 320, 5));
        // Ad d opens the store at once, and its web view client then takes a market URL without
        // starting another activity.
        click(ads.get(3));
        assertEquals("market://details?id=p.d", nextStarted().getDataString());
        manager.webView.getWebViewClient().shouldOverrideUrlLoading(manager.webView, "market://details?id=p.d");
        assertNull(nextStarted());
        assertEquals(6, clicks);
    }

    @Test
    public void unregisteringDropsClickListenersAndTheFacebookView() throws Exception {
        NativeAdsManager manager = load(new NativeAdsManager(context, 7, 320, 5));
        LinearLayout root = new LinearLayout(context);
        root.addView(new TextView(context));
        manager.registerImpression(ads.get(0), root);
        manager.unregisterView(ads.get(0), root);
        assertFalse(root.hasOnClickListeners() || root.getChildAt(0).hasOnClickListeners());

        loadFacebookAds(manager).registerImpression(ads.get(0), root);
        manager.unregisterView(ads.get(0), root);
        assertNull(ads.get(0).getFbNativeAd().getRegisteredView());
    }

    @Test
    public void destroyCancelsRequestsTimersAndTheWebView() throws Exception {
        NativeAdsManager manager = load(new NativeAdsManager(context, 7, 320, 5));
        // Leaves a pending web-view click, a live image loader and, just below, a new load in
        // flight before destroy runs.
        click(ads.get(1));
        ads.get(0).loadIcon(new ImageView(context));
        WebView webView = manager.webView;
        ads = null;
        manager.loadAds();
        // Lets half a simulated second pass so the new load is under way when destroy runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        manager.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(InstalledAppChecker.timer);
        assertNull(ImageLoader.loader);
        // After real and simulated time pass, ads is still null: the cancelled load never calls
        // back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ads);
    }
}
