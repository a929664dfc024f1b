package com.ralrobex.boost.file.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.base.report.impl.ReportPrefs;

import com.dorratia.boost.clearengine.filter.NativeEngine;
import com.meldabex.adv.help.init.MagicSdk;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.lockscreen.LockScreenController;
import com.ralrobex.boost.file.lockscreen.LockScreenKeyProvider;
import com.ralrobex.boost.file.lockscreen.LockScreenPreferenceReader;
import com.ralrobex.boost.file.module.engine.EngineCallback;
import com.seltarix.lockscreen.controller.AppContext;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // the main process: its name is the package name
        assertEquals(app.getPackageName(), App.getChannel());
        // the startup task recorded the new user's install time for the lock screen guide
        assertTrue(PrefsHelper.getLong("key_new_user_install_time", 0) > 0);

        // usage counters work in every build (the screens count without checking)
        EventLogger.incrementCounter(20000);
        for (int i = 0; i < 750 && ReportPrefs.getInt(ReportPrefs.funcKey(20000), 0) == 0; i++) {
            Thread.sleep(40);
        }
        assertEquals(1, ReportPrefs.getInt(ReportPrefs.funcKey(20000), 0));

        // the junk engine, the ad SDK and the lock screen (storage and provider each in its place)
        assertTrue(field(NativeEngine.class, "sDefaultListener") instanceof EngineCallback);
        assertEquals(app, MagicSdk.getAppContext());
        // the screen-ad scheduler asked for its slot, the cloud config was asked for
        assertTrue((long) field(ScreenAdScheduler.getInstance(), "lastRequestTime") > 0);
        assertTrue(field(ConfigManager.class, "instance") != null);
        assertTrue(AppContext.getInstance().getStorage() instanceof LockScreenKeyProvider);
        assertTrue(AppContext.getInstance().getProvider() instanceof LockScreenPreferenceReader);
        assertTrue(field(com.seltarix.lockscreen.view.lockscreenview.LockScreenController.getInstance, "factory")
                instanceof LockScreenController);
        // the activity monitor: the first activity starts CoreService (API 26+)
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertEquals(CoreService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }
}
