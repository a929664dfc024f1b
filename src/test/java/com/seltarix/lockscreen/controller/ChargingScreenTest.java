package com.seltarix.lockscreen.controller;

import android.app.Application;
import android.content.Context;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import com.ralrobex.boost.file.lockscreen.LockScreenPreferenceReader;
import com.ralrobex.boost.file.lockscreen.LockScreenPreferenceWriter;
import com.seltarix.lockscreen.DisplayMode;
import com.ralrobex.boost.file.quickgame.QuickGameActivity;
import com.seltarix.lockscreen.activity.JustGo;
import com.seltarix.lockscreen.activity.MobileChargingActivity;
import com.seltarix.lockscreen.d.prefs.DefaultConfigSource;
import com.seltarix.lockscreen.service.LockScreenFloatViewService;
import com.seltarix.lockscreen.service.LockScreenOperateService;
import com.seltarix.lockscreen.util.SmartModeSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {

    /** Smart boost on, as App.initLockScreen sets the SDK up; then the phone is plugged in. */
    private static Application plugIn() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: no lock-screen singletons left from an earlier test's application.
        AppContext.instance = null;
        ChargeController.instance = null;
        // As App.initLockScreen sets it up; the storage answers with LockScreenKeyProvider's keys.
        AppContext.getInstance().initialize(app, new LockScreenPreferenceWriter())
                .setStorage(new DefaultConfigSource() {
                    @Override public boolean isEnabled() { return true; }
                    @Override public String getTitle() { return "use_activity_or_floatview_when_charging"; }
                    @Override public DisplayMode getPrimaryAction() { return DisplayMode.FLOAT_VIEW; }
                    @Override public String getPackageName() { return "key_smartboost"; }
                    @Override public String getLabel() { return "key_smartboost_default_open"; }
                })
                .setProvider(new LockScreenPreferenceReader());
        SmartModeSettings.setSmartBoostOnUserChoice(true);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        // The host draws the full-screen probe window once, below a status bar as on a phone.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View probe : windows.getViews()) {
            probe.offsetTopAndBottom(24);
            probe.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        return app;
    }

    @Test
    public void plugInAndScreenOffWithSmartBoostOnOpenTheChargingScreen() {
        Application app = plugIn();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(1, started.getIntExtra("extra_from", 0));
        assertEquals(MobileChargingActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        // Screen off: the status hub starts the operate service, whose worker shows the lock screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent operate = shadowOf(app).getNextStartedService();
        // The ad SDK starts its own worker on screen off too; only the lock screen's service counts here.
        while (operate != null && (operate.getComponent() == null || !LockScreenOperateService.class.getName().equals(operate.getComponent().getClassName()))) operate = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenOperateService.class.getName(), operate.getComponent().getClassName());
        Robolectric.buildService(LockScreenOperateService.class, operate).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(3, lock.getIntExtra("extra_from", 0));

        MobileChargingActivity screen = Robolectric.buildActivity(MobileChargingActivity.class, lock).setup().get();
        assertNotNull(screen.findViewById(com.ralrobex.boost.file.R.id.main_float_viewPager_id));

        // The game button while locked: the screen closes, the unlock helper runs the queued step.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        ShadowLooper.idleMainLooper();
        screen.findViewById(com.ralrobex.boost.file.R.id.game_btn).performClick();
        assertTrue(screen.isFinishing());
        Intent go = shadowOf(app).getNextStartedActivity();
        assertEquals(JustGo.class.getName(), go.getComponent().getClassName());
        Robolectric.buildActivity(JustGo.class, go).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(QuickGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withOverlayAllowedPlugInShowsTheChargingScreenAsAnOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        // The phone's overlay settings screen, which the SDK checks for before the permission.
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "OverlaySettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.fromParts("package",
                        RuntimeEnvironment.getApplication().getPackageName(), null)), screen);
        Application app = plugIn();
        Intent show = shadowOf(app).getNextStartedService();
        while (show != null && !"com.qihoo.security.action.floatview.show".equals(show.getAction())) show = shadowOf(app).getNextStartedService();
        assertNotNull(show);
        Robolectric.buildService(LockScreenFloatViewService.class, show).create().startCommand(0, 1);

        View overlay = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(com.ralrobex.boost.file.R.id.main_float_viewPager_id) != null) overlay = v;
        }
        assertNotNull(overlay);
        assertEquals(DisplayMode.FLOAT_VIEW, ChargeController.getInstance().getMode());
    }
}
