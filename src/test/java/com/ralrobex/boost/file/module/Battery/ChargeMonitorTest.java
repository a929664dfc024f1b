package com.ralrobex.boost.file.module.Battery;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.common.mm.lib.cachedb.ModuleCache;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.monitor.LifecycleRegistrar;
import com.ralrobex.boost.file.base.monitor.ProcessMonitorManager;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.helper.screen.ScreenStateMonitor;
import com.ralrobex.boost.file.helper.timer.TimerHelper;
import com.ralrobex.boost.file.ui.charge.ChargeRemindDialog;
import com.ralrobex.boost.file.ui.charge.GuideChargeDialog;
import com.ralrobex.boost.file.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeMonitorTest {

    private static void battery(Application app, int level, int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    @Test
    public void unplugShowsTheChargeDialogAndLowBatteryTheLowDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Statics.clear(ChargeMonitor.class, "instance");
        for (Class<?> c : new Class<?>[] {HomeRecentManager.class, LifecycleRegistrar.class, ProcessMonitorManager.class, TimerHelper.class, ScreenStateMonitor.class}) {
            Statics.clear(c, "instance");
        }
        // The user turns the charge monitor on in its guide and the low-battery switch on in
        // Settings (shown when the cloud config says so).
        Robolectric.buildActivity(GuideChargeDialog.class).setup().get().findViewById(R.id.turn_on).performClick();
        new ModuleCache(app, "cloud_manager_config").putString("battery_low_dialog", "low_setting_visible", "1");
        ((SwitchCompat) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.low_battery_switch)).setChecked(true);
        battery(app, 40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // CoreService registers the battery receiver and ticks the monitor each minute.
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        ChargeMonitor monitor = ChargeMonitor.getInstance(app);
        // The session began an hour ago, past the 5-minute minimum.
        Field start = ChargeMonitor.class.getDeclaredField("chargeStartTime");
        start.setAccessible(true);
        start.setLong(monitor, System.currentTimeMillis() - 3600000L);

        // The timer tick while still plugged in: the "still charging" dialog, once per interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent charging = shadowOf(app).getNextStartedActivity();
        assertEquals(40, ((ChargeInfo) charging.getParcelableExtra("charge_remind_data_key")).currentLevel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        battery(app, 60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeRemindDialog.class.getName(), started.getComponent().getClassName());
        ChargeInfo info = started.getParcelableExtra("charge_remind_data_key");
        assertEquals(2, info.chargeResultType);
        assertEquals(60, info.currentLevel);
        assertEquals(BatteryEstimator.getInstance().getChargeEstimate(), info.timeRemaining);
        // Minutes to full from 60 % off AC: 9,000,000 ms x 0.4 = 60 min.
        assertEquals(60, info.timeLeft);
        // The ring animation, then the result card; the gear opens Settings.
        ActivityController<ChargeRemindDialog> shown = Robolectric.buildActivity(ChargeRemindDialog.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, shown.get().findViewById(R.id.charge_remind_result_layout).getVisibility());
        assertEquals("60%", ((TextView) shown.get().findViewById(R.id.charge_remind_current_num)).getText().toString());
        shown.get().findViewById(R.id.charge_remind_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shown.pause().stop().destroy();

        battery(app, 20, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent low = shadowOf(app).getNextStartedActivity();
        info = low.getParcelableExtra("charge_remind_data_key");
        assertEquals(3, info.chargeResultType);
        assertEquals(120, info.timeLeft);
        ChargeRemindDialog dialog = Robolectric.buildActivity(ChargeRemindDialog.class, low).setup().get();
        assertEquals("20%", ((TextView) dialog.findViewById(R.id.battery_low_current_num)).getText().toString());
            service.destroy();
    }
}
