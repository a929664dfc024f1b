package com.prirara.module.sdk.report.clicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.report.ReportContract;
import com.ralrobex.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad event whose upload fails is kept in the stats database; the next upload of its type
 * reaches the stats server and clears the sent rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void failedEventIsKeptThenUploadedAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdvData data = new AdvData();
        data.mid = 1393;
        data.sid = 1;
        data.title = "Ad title";
        StubServer server = new StubServer(0, tmp.newFolder()).start();
        try {
            System.setProperty("host.la_host", "http://127.0.0.1:9");
            StatReporter.reportAdv(app, 3, data);
            waitForRows(app, 1);

            System.setProperty("host.la_host", server.baseUrl());
            StatReporter.reportByType(app, 3);
            waitForRows(app, 0);
            assertEquals(1, server.received("/statistics/").size());
            assertTrue(server.received("/statistics/").get(0).body.startsWith("statdata="));
        } finally {
            System.clearProperty("host.la_host");
            server.stop();
        }
    }

    private static void waitForRows(Application app, int expected) throws InterruptedException {
        int count = -1;
        for (int i = 0; i < 600 && count != expected; i++) {
            Thread.sleep(50);
            Cursor c = app.getContentResolver().query(ReportContract.LogContract.getContentUri(app),
                    null, "tp = ?", new String[]{"3"}, null);
            count = c != null ? c.getCount() : -1;
            if (c != null) c.close();
        }
        assertEquals(expected, count);
    }
}
