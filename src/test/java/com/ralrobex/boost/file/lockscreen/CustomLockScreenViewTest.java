package com.ralrobex.boost.file.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.mm.lib.cachedb.ModuleCache;
import com.meldabex.adv.help.eventbus.AdvEvent;
import com.meldabex.adv.help.init.MagicSdk;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.adv.AdvManager;
import com.ralrobex.boost.file.ui.setting.SettingActivity;
import com.ralrobex.boost.file.util.ClickThrottle;
import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.status.BatteryStatus;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.view.lockscreenview.ScreenLockCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomLockScreenViewTest {

    @Before
    public void clearTheClickThrottle() throws Exception {
        // The menu's tap is throttled for 800 ms across the JVM; an earlier test's tap must not count.
        Field lastTime = ClickThrottle.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0L);
    }

    @Test
    public void showsClockBatteryAndHandsTheMenuAndGameTaps() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().initialize(app, new LockScreenPreferenceWriter());
        CustomLockScreenView view = new CustomLockScreenView(app);
        final List<String> calls = new ArrayList<>();
        view.setIMobileChargingWrapperView(new ScreenLockCallback() {
            @Override public void onShow() { calls.add("game"); }
            @Override public void onHide() { calls.add("settings"); }
        });
        BatteryStatus battery = new BatteryStatus();
        battery.setLevel(0.4f);

        view.updateLockState(battery);
        assertEquals("40%", ((TextView) view.findViewById(R.id.battery_percent)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.hour_minute)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("Slide to unlock >", ((TextView) view.findViewById(R.id.slid_to_unlock)).getText().toString());

        view.findViewById(R.id.switch_menu).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.pop_window).getVisibility());
        view.findViewById(R.id.pop_window).performClick();
        view.findViewById(R.id.game_btn).performClick();
        assertEquals("[settings, game]", calls.toString());
    }

    @Test
    public void theMenuOpensSettingsOnceThePhoneIsUnlocked() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new LockScreenController().createView(app);
        view.findViewById(R.id.switch_menu).performClick();
        view.findViewById(R.id.pop_window).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private final List<Integer> adEvents = new ArrayList<>();

    @Subscribe
    public void onAdEvent(AdvEvent event) {
        adEvents.add(event.getMid());
    }

    @Test
    public void theAdSlotAsksForItsAdOnlyWhenTheCloudAllows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As AdSdkInitTest: the SDK's run-once flag may be left set by an earlier test of this JVM.
        Field initialized = MagicSdk.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        AdvManager.getInstance().init(app, true);
        AppContext.getInstance().initialize(app, new LockScreenPreferenceWriter());
        EventBus.getDefault().register(this);
        try {
            LockScreenController factory = new LockScreenController();
            // By default (cloud "never") the slot asks for nothing.
            factory.attachView(app, factory.createView(app), StatusMonitor.getInstance.getStatus());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertTrue(adEvents.toString(), !adEvents.contains(1442));

            new ModuleCache(app, "cloud_manager_config").putString("smartlock", "smartlock_is_request_ad", "0");
            CustomLockScreenView view = (CustomLockScreenView) factory.createView(app);
            factory.attachView(app, view, StatusMonitor.getInstance.getStatus());
            Statics.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return adEvents.contains(1442);
            });
            // The ad networks' stand-ins have no ad: the slot stays empty.
            assertEquals(0, view.getAdsLayout().getChildCount());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
