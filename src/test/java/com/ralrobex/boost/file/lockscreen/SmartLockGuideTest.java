package com.ralrobex.boost.file.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.ui.setting.SettingActivity;
import com.seltarix.lockscreen.util.SmartModeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockGuideTest {

    @Test
    public void enableTurnsSmartLockOnAsTheUsersChoice() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateManager.instance = null;
        assertFalse(ScreenStateManager.getInstance().isSmartLockEnabled());
        // Main offers the guide 2 s after it opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent offered;
        do {
            offered = shadowOf(app).getNextStartedActivity();
        } while (!SplashSmartLockGuideDialogActivity.class.getName().equals(offered.getComponent().getClassName()));
        SplashSmartLockGuideDialogActivity guide =
                Robolectric.buildActivity(SplashSmartLockGuideDialogActivity.class, offered).setup().get();

        guide.findViewById(R.id.enable).performClick();

        assertTrue(SmartModeSettings.isSmartLockEnabled());
        assertTrue(SmartModeSettings.hasUserChangedSmartLock());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsSwitchesTurnSmartBoostAndSmartLockOnAndShowThemAgain() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SwitchCompat) settings.findViewById(R.id.smart_boost_switch)).setChecked(true);
        ((SwitchCompat) settings.findViewById(R.id.smart_lock_switch)).setChecked(true);

        assertTrue(SmartModeSettings.isSmartBoostEnabled());
        assertTrue(SmartModeSettings.isSmartLockEnabled());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.smart_boost_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.smart_lock_switch)).isChecked());
    }
}
