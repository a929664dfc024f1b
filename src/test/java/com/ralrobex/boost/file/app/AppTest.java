package com.ralrobex.boost.file.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.base.report.impl.ReportPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The process start as the manifest gives it: the application is the app's own App.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void processStartRunsTheMainProcessSetUp() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals(app, App.getInstance());
        // the main process: its name is the package name
        assertEquals(app.getPackageName(), App.getChannel());
        // the startup task recorded the new user's install time for the lock screen guide
        assertTrue(PrefsHelper.getLong("key_new_user_install_time", 0) > 0);

        // usage counters work in every build (the screens count without checking)
        EventLogger.incrementCounter(20000);
        for (int i = 0; i < 750 && ReportPrefs.getInt3(ReportPrefs.funcKey(20000), 0) == 0; i++) {
            Thread.sleep(40);
        }
        assertEquals(1, ReportPrefs.getInt3(ReportPrefs.funcKey(20000), 0));
    }
}
