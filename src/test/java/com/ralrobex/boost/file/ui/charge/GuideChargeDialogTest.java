package com.ralrobex.boost.file.ui.charge;

import android.content.Intent;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideChargeDialogTest {

    @Test
    public void turnOnSwitchesTheChargeMonitorOnAndCountsTheShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideChargeDialog.class)
                .putExtra("from_which", 0);
        GuideChargeDialog dialog = Robolectric.buildActivity(GuideChargeDialog.class, intent).setup().get();

        assertEquals(1, PrefsHelper.getInt2("key_show_guide_charge_times", 0));
        dialog.findViewById(R.id.turn_on).performClick();

        assertTrue(PrefsHelper.getBoolean2("mobile_charge_monitor_setting_on_off", false));
        assertTrue(PrefsHelper.getBoolean2("mobile_charge_monitor_setting_user_change", false));
        assertTrue(dialog.isFinishing());
    }
}
