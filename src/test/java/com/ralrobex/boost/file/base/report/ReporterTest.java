package com.ralrobex.boost.file.base.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.impl.ReportPrefs;
import com.ralrobex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, tmp.getRoot()).start();
        EventLogger.init();
        EventLogger.incrementCounter(20000);
        EventLogger.incrementCounter(20000);
        EventLogger.incrementCounter(20001);
        Statics.waitFor(() -> count(20000) == 2 && count(20001) == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void dueUploadCarriesTheCountedEvents() throws Exception {
        report(server.baseUrl() + "/dot_common.php", server.baseUrl() + "/dot2");
        // the counts are taken off first, then the upload time is stored
        Statics.waitFor(() -> count(20000) == 0 && count(20001) == 0 && PrefsHelper.getLong2("base_last_stat", 0) > 0);
        String sent = URLDecoder.decode(countBody("/dot_common.php"), "UTF-8");
        assertTrue(sent, sent.contains("data={\"20000\":2,\"20001\":1}"));
        assertTrue(PrefsHelper.getLong2("base_last_stat", 0) > 0);
        assertEquals(0, server.received("/dot2").size());
    }

    @Test
    public void countsGoToTheOtherServerWhenTheFirstFails() throws Exception {
        StubServer closed = new StubServer(0, tmp.newFolder()).start();
        closed.stop();
        report(closed.baseUrl() + "/dot_common.php", server.baseUrl() + "/dot2");
        Statics.waitFor(() -> count(20000) == 0);
        assertTrue(URLDecoder.decode(countBody("/dot2"), "UTF-8").contains("data={\"20000\":2,\"20001\":1}"));
    }

    @Test
    public void countsStayWhenNoServerAnswers() throws Exception {
        server.stop();
        report(server.baseUrl() + "/dot_common.php", server.baseUrl() + "/dot2");
        Thread.sleep(500);
        assertEquals(2, count(20000));
        assertEquals(0, PrefsHelper.getLong2("base_last_stat", 0));
    }

    private static int count(int id) {
        return ReportPrefs.getInt(ReportPrefs.funcKey(id), 0);
    }

    /** The counter upload received on path, "" when none came. */
    private String countBody(String path) {
        for (StubServer.Upload upload : server.received(path)) {
            if (upload.body.contains("type=count")) {
                return upload.body;
            }
        }
        return "";
    }

    /** A Reporter built with the given hosts; the counters go out unless it is :00 or :30. */
    private static void report(String stats1, String stats2) throws Exception {
        System.setProperty("host.stats1", stats1);
        System.setProperty("host.stats2", stats2);
        Constructor<Reporter> c = Reporter.class.getDeclaredConstructor();
        c.setAccessible(true);
        Reporter reporter = c.newInstance();
        while (Calendar.getInstance().get(Calendar.MINUTE) % 30 == 0) {
            Thread.sleep(1000);
        }
        reporter.reportIfDue();
    }
}
