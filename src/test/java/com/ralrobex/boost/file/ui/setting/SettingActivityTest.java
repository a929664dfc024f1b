package com.ralrobex.boost.file.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingActivityTest {

    @Test
    public void notificationSwitchShowsAndKeepsItsState() {
        PrefsHelper.putBoolean("setting_notification_switch", false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat sw = settings.findViewById(R.id.notification_switch);
        assertFalse(sw.isChecked());
        sw.setChecked(true);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.notification_switch)).isChecked());
    }
}
