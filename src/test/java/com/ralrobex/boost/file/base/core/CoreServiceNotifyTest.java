package com.ralrobex.boost.file.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.monitor.LifecycleRegistrar;
import com.ralrobex.boost.file.base.monitor.ProcessMonitorManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.helper.screen.ScreenStateMonitor;
import com.ralrobex.boost.file.helper.timer.TimerHelper;
import com.ralrobex.boost.file.module.control.InternalServiceControl;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.module.notify.audit.AuditManager;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.ui.boost.BoostActivityTest;
import com.ralrobex.boost.file.module.notify.view.NotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceNotifyTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private ServiceController<CoreService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Statics.clear(HomeRecentManager.class, "instance");
        Statics.clear(LifecycleRegistrar.class, "instance");
        Statics.clear(ProcessMonitorManager.class, "instance");
        Statics.clear(TimerHelper.class, "instance");
        Statics.clear(ScreenStateMonitor.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        ProcessManagerTest.resetSingletons();
    }

    @Test
    public void notificationBarSwitchPostsAndRemovesTheToolbar() throws Exception {
        PrefsHelper.putBoolean("setting_notification_switch", false);
        BoostProcessManager manager = BoostActivityTest.connect(app);
        final List<Integer> counts = new ArrayList<>();
        manager.addListener(new BoostProcessManager.ProcessListener() {
            @Override public void onMemoryChanged(int availableRam, int status) { }
            @Override public void onProcessListUpdated(List<ProcessInfo> list) { counts.add(list.size()); }
        });
        controller = Robolectric.buildService(CoreService.class).create();
        assertNull(notifications.getNotification("1.1.0.3479", 277));

        InternalServiceControl control = InternalServiceControl.InternalServiceControlStub.asInterface(
                controller.get().onBind(new Intent("com.ralrobex.boost.fileservice.INTERNAL_CONTROL")));
        control.setEnabled(true);
        Notification toolbar = notifications.getNotification("1.1.0.3479", 277);
        assertNotNull(toolbar.contentView);

        // It shows the number of running apps the process manager reports.
        manager.refresh();
        Statics.waitFor(() -> !counts.isEmpty() && app.getString(R.string.notify_toolbar_running_apps, counts.get(counts.size() - 1))
                .equals(((TextView) notifications.getNotification("1.1.0.3479", 277).contentView.apply(app, null)
                        .findViewById(R.id.notify_tool_count)).getText().toString()));

        // Its flashlight tool, with the camera permission granted, turns the camera's torch on.
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        toolbar.contentView.apply(app, null).findViewById(R.id.notify_tool_flash).performClick();
        Intent tool = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), tool.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, tool).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        control.setEnabled(false);
        assertNull(notifications.getNotification("1.1.0.3479", 277));
    }

    @Test
    public void deskOfferWaitsWhileTheAuditHoldsAPendingCheck() {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        notifications.setNotificationsEnabled(false);
        controller = Robolectric.buildService(CoreService.class).create();

        // the screen coming on runs the resume checks
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
        assertTrue(PrefsHelper.getLong2("notify_show_last_time", 0L) > 0);

        notifications.setNotificationsEnabled(true);
        AuditManager.INSTANCE.setPaused(false);
        assertEquals("desk_boost", shortcuts.getPinnedShortcuts().get(0).getId());
    }
}
