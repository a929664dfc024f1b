package com.prirara.module.sdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralrobex.boost.file.base.Statics.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.android.volley.RequestQueue;
import com.prirara.module.sdk.report.ReportContract;
import com.prirara.module.sdk.report.action.AdReportHelper;
import com.prirara.module.sdk.request.VolleyHandler;
import com.prirara.module.sdk.sdk.ad.ServerSync;
import com.prirara.module.sdk.tools.common.KeyValueStore;
import com.ralrobex.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad SDK's start (time and region sync) and its screen-on action report, with the hosts first
 * on a closed port, then on the local stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServerPathsTest {

    private static final long DAY = 86400000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> finished = new CopyOnWriteArrayList<>();

    @Test
    public void timeRegionAndReportReachTheStandInAndAFailedCallKeepsWhatWasStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field queue = VolleyHandler.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) r -> finished.add(r.getUrl()));
        KeyValueStore.putLong(app, "sp_time_verify_offset", DAY);
        KeyValueStore.putString(app, "sp_region", "FR");
        AdReportHelper.reportAdRequest(app, 1393, 0);
        waitFor(() -> actionRows(app) == 1);

        // The hosts point at a closed port (pom): each call fails and what was stored stays.
        Intent init = started(app, "com.meldabex.adv.ACTION_INIT");
        startSdk(app, init);
        assertEquals(DAY, ServerSync.getServerTimeMillis() - System.currentTimeMillis(), 60000);
        assertEquals("FR", KeyValueStore.getString(app, "sp_region", ""));
        assertEquals(1, actionRows(app));

        File data = tmp.newFolder();
        Files.write(new File(data, "region.txt").toPath(), "DE\n".getBytes());
        StubServer server = new StubServer(0, data).start();
        System.setProperty("host.pkg_host", server.baseUrl() + "/pkg/");
        System.setProperty("host.wp_host", server.baseUrl() + "/wp/");
        try {
            startSdk(app, init);
            waitFor(() -> actionRows(app) == 0);
            assertEquals(0, ServerSync.getServerTimeMillis() - System.currentTimeMillis(), 60000);
            assertEquals("DE", KeyValueStore.getString(app, "sp_region", ""));
            List<StubServer.Upload> reports = server.received("/dot/common");
            assertEquals(1, reports.size());
            assertTrue(reports.get(0).body.contains("\"mid\":1393"));
            assertEquals("DE", reports.get(0).headers.getFirst("REGION"));
        } finally {
            System.clearProperty("host.pkg_host");
            System.clearProperty("host.wp_host");
            server.stop();
        }
    }

    /** Runs the SDK's init action (sent by App.onCreate), then a screen-on, each to its answer. */
    private void startSdk(Application app, Intent init) throws Exception {
        finished.clear();
        Robolectric.buildService(MagicParallelService.class, init).create().startCommand(0, 1);
        waitFor(() -> done("/timestamp") && done("/data3.php"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        Intent screen = started(app, "com.meldabex.adv.ACTION_SCREEN");
        Robolectric.buildService(MagicParallelService.class, screen).create().startCommand(0, 2);
        waitFor(() -> done("/dot/common"));
    }

    private boolean done(String path) {
        for (String url : finished) if (url.endsWith(path)) return true;
        return false;
    }

    private static Intent started(Application app, String action) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null && !action.equals(i.getAction())) {
        }
        return i;
    }

    private static int actionRows(Application app) {
        Cursor c = app.getContentResolver().query(ReportContract.ActionContract.getContentUri(app),
                null, "mid = ?", new String[]{"1393"}, null);
        int n = c != null ? c.getCount() : -1;
        if (c != null) c.close();
        return n;
    }
}
