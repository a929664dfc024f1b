package com.ralrobex.boost.file.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.monitor.LifecycleRegistrar;
import com.ralrobex.boost.file.base.monitor.ProcessMonitor;
import com.ralrobex.boost.file.base.monitor.ProcessMonitorManager;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.helper.screen.ScreenStateMonitor;
import com.ralrobex.boost.file.helper.timer.TimerHelper;
import com.ralrobex.boost.file.module.Battery.ChargeMonitor;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    private static final String MONITOR = "com.ralrobex.boost.file.action.ProcessMonitor";
    private Application app;
    private ServiceController<CoreService> controller;
    private CoreService core;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Statics.clear(HomeRecentManager.class, "instance");
        Statics.clear(LifecycleRegistrar.class, "instance");
        Statics.clear(ProcessMonitorManager.class, "instance");
        Statics.clear(ChargeMonitor.class, "instance");
        Statics.clear(TimerHelper.class, "instance");
        Statics.clear(ScreenStateMonitor.class, "instance");
        controller = Robolectric.buildService(CoreService.class).create();
        core = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void handsOutBindersByAction() {
        assertTrue(core.onBind(new Intent(MONITOR)) instanceof ProcessMonitor);
        assertNotNull(core.onBind(new Intent(CoreService.ACTION)));
        assertNotNull(core.onBind(new Intent("com.ralrobex.boost.file.ACTION_SERVICE_RESIDUAL_FILE")));
        assertNotNull(core.onBind(new Intent("com.ralrobex.boost.fileservice.INTERNAL_CONTROL")));
        assertNull(core.onBind(new Intent("com.ralrobex.boost.file.action.Unknown")));
    }

    @Test
    public void activitiesAreSeenThroughTheServiceAndStartIt() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoreService.class), core.onBind(new Intent(MONITOR)));
        ProcessMonitorManager.getInstance().init(app);
        final HomeRecentManager homeRecent = HomeRecentManager.getInstance(app);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Statics.waitFor(() -> homeRecent.isPackageShown(Activity.class.getName()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());

        activity.destroy();
        assertFalse(homeRecent.isPackageShown(Activity.class.getName()));

        // Home starts the idle session (clean-up scheduled); coming back to the app ends it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sessionStart() > 0);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(0L, sessionStart());

        // a session left alone for 20 minutes ends the process
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        Field handler = ProcessMonitorManager.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ShadowLooper monitor = shadowOf(((Handler) handler.get(ProcessMonitorManager.getInstance())).getLooper());
        monitor.idleFor(Duration.ofMinutes(19));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        monitor.idleFor(Duration.ofMinutes(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void batteryEventsReachTheChargeMonitor() throws Exception {
        Field start = ChargeMonitor.class.getDeclaredField("chargeStartTime");
        start.setAccessible(true);
        assertEquals(0L, start.getLong(ChargeMonitor.getInstance(app)));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.getLong(ChargeMonitor.getInstance(app)) > 0);
    }

    @Test
    public void theTickPausesWhileTheScreenIsOff() {
        final int[] ticks = {0};
        TimerHelper.getInstance(app).setListener(new TimerHelper.Listener() {
            @Override public void onTick() { ticks[0]++; }
            @Override public void onPause() { }
            @Override public void onResume() { }
        });
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        int first = ticks[0];
        main.idleFor(Duration.ofMinutes(2));
        assertEquals(first + 2, ticks[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        main.idleFor(Duration.ofMinutes(5));
        assertEquals(first + 2, ticks[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        main.idleFor(Duration.ofMinutes(1));
        assertEquals(first + 3, ticks[0]);
    }

    private static long sessionStart() throws Exception {
        Field f = ProcessMonitorManager.class.getDeclaredField("sessionStartTime");
        f.setAccessible(true);
        return f.getLong(ProcessMonitorManager.getInstance());
    }
}
