/*
 * Decides whether to prompt the user to turn on charge monitoring, through a dialog or a
 * notification. Each path passes four gates: a remote config switch, the monitor setting still
 * being off, at least one day (86,400,000 ms) since the last prompt, and a lifetime cap. The
 * dialog cap is 7 and the notification cap is 3. Neither method updates its stored time or count.
 * For the dialog, GuideChargeDialog records both when opened with source 0.
 */
package com.ralrobex.boost.file.ui.charge;

import android.content.Context;

import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.notification.CleanNotifier;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.util.TimeUtils;

public class ChargeGuideHelper {
    private static final String TAG = "a";

    /**
     * Returns true only when it has opened the guide dialog. Source 0 tells GuideChargeDialog to
     * count this as a dialog showing.
     */
    public static boolean shouldShowGuide(Context context) {
        boolean dialogShowEnabled = ConfigManager.getInstance().getBoolean("charge_dialog", "charge_guide_show", false);
        if (!dialogShowEnabled) {
            return false;
        }

        boolean isChecked = PrefsHelper.getBoolean("mobile_charge_monitor_setting_on_off", false);
        if (isChecked) {
            return false;
        }

        long now = System.currentTimeMillis();
        long lastTime = PrefsHelper.getLong("key_last_show_guide_charge", 0);
        if (!TimeUtils.isIntervalElapsed(now, lastTime, 1000L * 24 * 60 * 60)) {
            return false;
        }

        // The stored count is raised by GuideChargeDialog, so after 7 showings this returns false
        // for good.
        int times = PrefsHelper.getInt("key_show_guide_charge_times", 0);
        if (times >= 7) {
            return false;
        }

        Navigator.openGuideCharge(context, 0);
        return true;
    }

    /**
     * show notification to guide user to start charge monitor
     */
    public static void showNotifyGuide() {
        // Uses its own time and count keys, so notification prompts are throttled apart from
        // dialog prompts.
        boolean notifyShowSwitchOn = ConfigManager.getInstance().getBoolean("charge_dialog", "charge_guide_notify_show", false);
        if (!notifyShowSwitchOn) {
            return;
        }

        boolean isChecked = PrefsHelper.getBoolean("mobile_charge_monitor_setting_on_off", false);
        if (isChecked) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastTime = PrefsHelper.getLong("key_last_show_guide_charge_notify", 0);
        if (!TimeUtils.isIntervalElapsed(now, lastTime, 1000L * 24 * 60 * 60)) {
            return;
        }

        int times = PrefsHelper.getInt("key_show_guide_charge_times_notify", 0);
        if (times >= 3) {
            return;
        }

        CleanNotifier.INSTANCE.showChargeGuideNotification();
    }
}
