package com.ralrobex.boost.file.ui.charge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.common.mm.lib.cachedb.ModuleCache;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideChargeDialogTest {

    @Test
    public void theJunkCleanResultOffersTheGuideOnceADayAndTurnOnSwitchesTheMonitorOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The clean result screen asks the helper when its result shows.
        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ChargeGuideHelper.shouldShowGuide(result));
        // The cloud switch as a config fetch stores it (off by default).
        new ModuleCache(app, "cloud_manager_config").putString("charge_dialog", "charge_guide_show", "true");
        assertTrue(ChargeGuideHelper.shouldShowGuide(result));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("from_which", -1));
        GuideChargeDialog dialog = Robolectric.buildActivity(GuideChargeDialog.class, intent).setup().get();

        assertEquals(1, PrefsHelper.getInt2("key_show_guide_charge_times", 0));
        assertFalse(ChargeGuideHelper.shouldShowGuide(result));
        dialog.findViewById(R.id.turn_on).performClick();

        assertTrue(PrefsHelper.getBoolean2("mobile_charge_monitor_setting_on_off", false));
        assertTrue(PrefsHelper.getBoolean2("mobile_charge_monitor_setting_user_change", false));
        assertTrue(dialog.isFinishing());
    }
}
