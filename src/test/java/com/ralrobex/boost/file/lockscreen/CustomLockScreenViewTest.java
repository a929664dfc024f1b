package com.ralrobex.boost.file.lockscreen;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.status.BatteryStatus;
import com.seltarix.lockscreen.view.lockscreenview.ScreenLockCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomLockScreenViewTest {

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
}
