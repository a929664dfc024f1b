package com.prirara.adx;

import static com.common.mm.lib.boost.process.ProcessManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirara.adx.action.AdResult;
import com.prirara.adx.action.DeviceInfo;
import com.prirara.adx.format.AdError;
import com.prirara.adx.format.AdListener;
import com.prirara.adx.format.AdView;
import com.prirara.adx.format.NativeAd;
import com.prirara.adx.room.AdStatReporter;
import com.prirara.adx.room.AppDatabase;
import com.prirara.adx.room.DbPrefs;
import com.prirara.adx.room.StatDao;
import com.ralrobex.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The in-house ad server: its hosts point at local servers. The stats host is the stand-in of the
 * servers; the ad host is a small server of this test that has a native ad (unit "unit-ad"), an
 * html banner (unit "unit-banner") and no ad for any other unit, and counts the tracker calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdxTest {

    private static StubServer stats;
    private static HttpServer ads;
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    @BeforeClass
    public static void servers() throws Exception {
        stats = new StubServer(0, Files.createTempDirectory("adx-stats").toFile()).start();
        ads = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ads.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = String.valueOf(ex.getRequestURI().getRawQuery());
            String key = path + (path.endsWith("/openrtb") ? "?" + query.replaceAll(".*key=([^&]*).*", "$1") : "");
            hits.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
            String base = "http://127.0.0.1:" + ads.getAddress().getPort();
            String body = "";
            if (path.endsWith("/openrtb")) {
                String data = query.contains("key=unit-ad&") ? "{\"adtype\":0,\"title\":\"Adx title\",\"des\":\"Adx text\","
                        + "\"icon\":\"" + base + "/i.png\",\"creatives\":\"" + base + "/c.png\",\"btnname\":\"Get\","
                        + "\"opentype\":2,\"openurl\":\"" + base + "/landing\",\"pkg\":\"p.k\",\"sc\":\"4\",\"scmax\":\"5\","
                        + "\"nurl\":\"" + base + "/win\",\"impr\":[\"" + base + "/impr\"],\"click\":[\"" + base + "/click\"]}"
                        : query.contains("key=unit-banner&") ? "{\"adtype\":1,\"creatives\":\"<b>Banner ad</b>\",\"w\":320,\"h\":50,"
                        + "\"openurl\":\"" + base + "/landing\"}" : "";
                body = "{\"ret\":0,\"expired\":0,\"result\":{\"id\":\"r7\",\"time\":1,\"data\":[" + data + "]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        ads.start();
        System.setProperty("host.adx", "http://127.0.0.1:" + ads.getAddress().getPort() + "/api/openrtb");
        System.setProperty("host.adx_stats", stats.baseUrl() + "/api/statistics");
    }

    @AfterClass
    public static void stop() {
        stats.stop();
        ads.stop(0);
    }

    @Test
    public void aNativeAdIsCachedShownTrackedAndOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Result none = load(context, "unit-none");
        assertEquals(AdError.JSON_DATA_ERROR_CODE, none.error.get().getCode());

        NativeAd ad = load(context, "unit-ad").ad.get();
        assertEquals("Adx title", ad.getTitle());
        assertEquals(4f, ad.getRating(), 0.01f);
        assertNotNull(load(context, "unit-ad").ad.get());
        assertEquals(1, count("/api/openrtb?unit-ad"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's part: the window manager tells the app its window is shown.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        root.addView(title, 300, 200);
        activity.setContentView(root);
        ad.registerViewForInteraction(root, null);
        shadowOf(Looper.getMainLooper()).idle();
        StatDao dao = AppDatabase.getDatabase(context).statDao();
        waitFor(() -> count("/impr") == 1 && count("/win") == 1);
        assertEquals(10906, dao.getByLimit(200).get(0).getType());

        title.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.prirara.module.tabs.CustomTabsActivity", opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("extra_url").endsWith("/landing"));
        waitFor(() -> count("/click") == 1);

        // The shown ad left the cache, so the next load asks the server again.
        load(context, "unit-ad");
        assertEquals(2, count("/api/openrtb?unit-ad"));
    }

    @Test
    public void anHtmlBannerShowsInItsWebViewAtItsSize() throws Exception {
        AtomicReference<AdView> banner = new AtomicReference<>();
        new AdLoader.Builder(RuntimeEnvironment.getApplication(), "unit-banner").forAdView(banner::set)
                .withAdListener(new Result()).builder().loadAd();
        waitFor(() -> banner.get() != null);
        WebView web = (WebView) banner.get().getChildAt(0);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>Banner ad</b>"));
        assertEquals(DeviceInfo.dpToPx(50f), banner.get().getLayoutParams().height);
    }

    @Test
    public void statsGoToTheServerOnceAnHourAndSentRowsAreCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatDao dao = AppDatabase.getDatabase(context).statDao();
        dao.delete(dao.getByLimit(200).toArray(new com.prirara.adx.room.Stat[0]));
        // The last upload was more than an hour ago.
        DbPrefs.INSTANCE.putLong(context, "key_report_interval", 0L);
        // a stored long reads back as it was, a negative one too
        DbPrefs.INSTANCE.putLong(context, "key_offset", -5L);
        assertEquals(-5L, DbPrefs.INSTANCE.getLong(context, "key_offset", 1L));
        AdResult result = new AdResult("r1", 5L, "", "", Collections.emptyList());
        AdStatReporter.INSTANCE.saveImpressionStat(context, result);
        AdStatReporter.INSTANCE.saveClickStat(context, result);
        assertEquals(2, dao.getByLimit(200).size());

        int before = stats.received("/api/statistics").size();
        AdStatReporter.INSTANCE.uploadStats(context);
        waitFor(() -> dao.getByLimit(200).isEmpty());
        List<StubServer.Upload> uploads = stats.received("/api/statistics");
        assertEquals(before + 1, uploads.size());
        String sent = uploads.get(uploads.size() - 1).body;
        assertTrue(sent, sent.contains("\"type\":10906") && sent.contains("\"type\":10907") && sent.contains("\"id\":\"r1\""));

        // Within the hour a new row stays in the database and nothing more is sent.
        AdStatReporter.INSTANCE.saveImpressionStat(context, result);
        AdStatReporter.INSTANCE.uploadStats(context);
        Thread.sleep(300);
        assertEquals(1, dao.getByLimit(200).size());
        assertEquals(before + 1, stats.received("/api/statistics").size());
    }

    private static class Result implements AdListener {
        final AtomicReference<NativeAd> ad = new AtomicReference<>();
        final AtomicReference<AdError> error = new AtomicReference<>();

        @Override public void onAdLoaded() { }
        @Override public void onAdError(AdError e) { error.set(e); }
        @Override public void onAdDisplayed() { }
        @Override public void onAdClicked() { }
        @Override public void onAdClosed() { }
    }

    private static Result load(Context context, String unit) throws Exception {
        Result result = new Result();
        new AdLoader.Builder(context, unit).forNativeAd(result.ad::set).withAdListener(result).builder().loadAd();
        waitFor(() -> result.ad.get() != null || result.error.get() != null);
        return result;
    }

    private static int count(String key) {
        AtomicInteger n = hits.get(key);
        return n == null ? 0 : n.get();
    }

}
