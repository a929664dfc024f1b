package com.prirara.adx.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.prirara.adx.action.AdResult;
import com.ralrobex.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdStatReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void statsGoToTheServerOnceAnHourAndSentRowsAreCleared() throws Exception {
        StubServer server = new StubServer(0, tmp.newFolder()).start();
        try {
            System.setProperty("host.adx_stats", server.baseUrl() + "/api/statistics");
            Context context = RuntimeEnvironment.getApplication();
            StatDao dao = AppDatabase.getDatabase(context).statDao();
            AdResult result = new AdResult("r1", 5L, "", "", Collections.emptyList());
            AdStatReporter.INSTANCE.saveImpressionStat(context, result);
            AdStatReporter.INSTANCE.saveClickStat(context, result);
            assertEquals(2, dao.getByLimit(200).size());

            AdStatReporter.INSTANCE.uploadStats(context);
            waitUntilEmpty(dao);
            List<StubServer.Upload> uploads = server.received("/api/statistics");
            assertEquals(1, uploads.size());
            assertTrue(uploads.get(0).body, uploads.get(0).body.contains("\"type\":10906")
                    && uploads.get(0).body.contains("\"type\":10907") && uploads.get(0).body.contains("\"id\":\"r1\""));

            // Within the hour a new row stays in the database and nothing more is sent.
            AdStatReporter.INSTANCE.saveImpressionStat(context, result);
            AdStatReporter.INSTANCE.uploadStats(context);
            Thread.sleep(300);
            assertEquals(1, dao.getByLimit(200).size());
            assertEquals(1, server.received("/api/statistics").size());
        } finally {
            server.stop();
        }
    }

    private static void waitUntilEmpty(StatDao dao) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!dao.getByLimit(200).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(dao.getByLimit(200).isEmpty());
    }
}
