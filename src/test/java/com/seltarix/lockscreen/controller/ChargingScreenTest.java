package com.seltarix.lockscreen.controller;

import android.app.Application;
import android.content.ComponentName;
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
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.lockscreen.ScreenStateManager;
import com.ralrobex.boost.file.lockscreen.SplashSmartLockGuideDialogActivity;
import com.ralrobex.boost.file.base.Statics;
import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.fullscreen.FullScreenChecker;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.ralrobex.boost.file.quickgame.QuickGameActivity;
import com.seltarix.lockscreen.activity.JustGo;
import com.seltarix.lockscreen.activity.MobileChargingActivity;
import com.seltarix.lockscreen.service.LockScreenFloatViewService;
import com.seltarix.lockscreen.service.LockScreenOperateService;
import com.seltarix.lockscreen.util.SmartModeSettings;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargingScreenTest {

    /** A fresh process (no lock-screen singletons left from an earlier test's application), set up by App. */
    private static Application start() throws Exception {
        AppContext.instance = null;
        ChargeController.instance = null;
        ScreenStateManager.instance = null;
        // Nor listeners and a probe window of an earlier test's controller.
        Statics.clear(FullScreenChecker.class, "windowManager");
        Statics.clear(FullScreenChecker.class, "checkView");
        for (Object owner : new Object[] {FullScreenChecker.class, StatusMonitor.getInstance}) {
            Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField("listeners");
            f.setAccessible(true);
            ((java.util.Collection<?>) f.get(owner instanceof Class ? null : owner)).clear();
        }
        App.initLockScreen();
        return RuntimeEnvironment.getApplication();
    }

    /** Smart boost on, as Settings' switch turns it on; then the phone is plugged in. */
    private static Application plugIn() throws Exception {
        Application app = start();
        SmartModeSettings.setSmartBoostOnUserChoice(true);
        return plug(app);
    }

    private static Application plug(Application app) {
        return power(app, Intent.ACTION_POWER_CONNECTED, BatteryManager.BATTERY_STATUS_CHARGING);
    }

    private static void battery(Application app, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED,
                        status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    }

    private static Application power(Application app, String action, int status) {
        battery(app, status);
        app.sendBroadcast(new Intent(action));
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
    public void plugInAndScreenOffWithSmartBoostOnOpenTheChargingScreen() throws Exception {
        Application app = plugIn();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(1, started.getIntExtra("extra_from", 0));
        assertEquals(MobileChargingActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        // Screen off (the power manager sends the one broadcast): the status hub starts the operate service
        // once, whose worker shows the lock screen.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        ShadowLooper.idleMainLooper();
        List<Intent> operate = new ArrayList<>();
        // The ad SDK starts its own worker on screen off too; only the lock screen's service counts here.
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, LockScreenOperateService.class).equals(service.getComponent())) operate.add(service);
        }
        assertEquals(1, operate.size());
        Robolectric.buildService(LockScreenOperateService.class, operate.get(0)).create().startCommand(0, 1);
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
    public void duringACallPluggingInShowsNothing() throws Exception {
        Application app = start();
        SmartModeSettings.setSmartBoostOnUserChoice(true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        plug(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unplugWithSmartBoostOnOpensTheChargingScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone is charging when the app starts.
        battery(app, BatteryManager.BATTERY_STATUS_CHARGING);
        start();
        SmartModeSettings.setSmartBoostOnUserChoice(true);
        power(app, Intent.ACTION_POWER_DISCONNECTED, BatteryManager.BATTERY_STATUS_DISCHARGING);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("extra_from", 0));
        assertEquals(MobileChargingActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void withOverlayAllowedPlugInShowsTheChargingScreenAsAnOverlay() throws Exception {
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

    @Test
    public void withSmartLockFromTheGuidePlugInWhileLockedShowsTheBatteryLevelAndTime() throws Exception {
        Application app = start();
        android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.TIME_12_24, "24");
        SplashSmartLockGuideDialogActivity guide = Robolectric.buildActivity(SplashSmartLockGuideDialogActivity.class).setup().get();
        guide.findViewById(R.id.enable).performClick();
        shadowOf(app).clearNextStartedActivities();
        // Smart lock counts only while the phone is locked.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        plug(app);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MobileChargingActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        MobileChargingActivity screen = Robolectric.buildActivity(MobileChargingActivity.class, started).setup().get();
        assertEquals("40%", ((TextView) screen.findViewById(R.id.battery_percent)).getText().toString());
        String shown = ((TextView) screen.findViewById(R.id.hour_minute)).getText().toString();
        String now = new SimpleDateFormat(app.getString(R.string.date_hour_minute)).format(new Date());
        String before = new SimpleDateFormat(app.getString(R.string.date_hour_minute)).format(new Date(System.currentTimeMillis() - 60000));
        assertTrue(shown, shown.equals(now) || shown.equals(before));
        // Behind it, the wallpaper App.initLockScreen handed the view manager.
        View root = (View) screen.findViewById(R.id.main_float_viewPager_id).getParent();
        assertNotNull(root.getBackground());
        assertSame(com.seltarix.lockscreen.view.lockscreenview.LockScreenController.getInstance.getBackground(), root.getBackground());
    }
}
