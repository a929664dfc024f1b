/*
 * Decides whether to pop up the optimisation dialog outside the app. checkAndShow applies gates in
 * order: the check interval, then it records the check time, then the user setting, the hours
 * since open and the show interval. It then starts a junk scan, and the first size report picks
 * the junk dialog or the process dialog. The two interval gates share state through the last-check
 * and last-show preference times.
 */
package com.ralrobex.boost.file.module.optimal;

import android.content.Context;

import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.helper.popup.DialogChecker;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.util.ScreenUtils;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.clean.callback.CleanCallback;

public class OptimalChecker {
    private static final String TAG = "a";

    public static void checkAndShow(final Context context) {
        if (!isCheckDue()) return;

        // Stored before the remaining gates, so a call stopped by them still waits a full check
        // interval.
        PrefsHelper.putLong("optimal_last_check_time", System.currentTimeMillis());
        if (!isEnabled()) return;
        if (!isOpenHourReached()) {
            return;
        }
        if (!isShowDue()) return;

        // If a scan is already running, no listener is added and nothing is shown on this call.
        if (!TrashSizeTracker.getInstance().scanning){
            TrashSizeTracker.getInstance().addListener(new TrashSizeTracker.SizeListener() {
                @Override
                public void onSizeChanged(final long sizeJunk) {
                    // Removing itself first makes the listener fire once per started scan.
                    TrashSizeTracker.getInstance().removeListener(this);
                    // In these two cases the show time is not stored, so a later check can try
                    // again.
                    if (DialogChecker.getInstance().isDialogShowing()) return;
                    if (!ScreenUtils.isScreenOn(context)) return;
                    showOptimalUi(context, sizeJunk);
                }
            });
            TrashSizeTracker.getInstance().startScan();
        }
    }

    // Shows the junk dialog above 50 MB of junk, else the process dialog from 60 processes on
    private static void showOptimalUi(final Context context, final long size){
        final long MB = 1024L * 1024L ;
        // 60 MB is 62,914,560 bytes, above 52,428,800, so type 0 is shown with the junk size and
        // cleaning starts at once.
        if (size > 50 * MB) {
            PrefsHelper.putLong("optimal_last_show_time", System.currentTimeMillis());
            TrashSizeTracker.getInstance().startClean((CleanCallback) null);
            Navigator.openOptimalDialog(context, 0, size);
        } else if (BoostProcessManager.getInstance(context).getProcessCount() >= 60) {
            BoostProcessManager.getInstance(context).refresh();
            PrefsHelper.putLong("optimal_last_show_time", System.currentTimeMillis());
            Navigator.openOptimalDialog(context, 1, BoostProcessManager.getInstance(context).getTotalProcessMemory());
        } else return;
    }

    public static boolean isCheckDue() {
        long lastCheckTime = PrefsHelper.getLong2("optimal_last_check_time", 0);
        float interval = ConfigManager.getInstance().getFloatConfig("outside_optimal", "check_interval", 120);
        // Integer division gives whole minutes, e.g. 7,500,000 ms is 125 minutes, above the
        // default 120. A stored 0 makes the first check due.
        return Math.abs(System.currentTimeMillis() - lastCheckTime) / (60 * 1000) > interval;
    }

    public static boolean isShowDue() {
        long lastShowTime = PrefsHelper.getLong2("optimal_last_show_time", 0);
        float interval = ConfigManager.getInstance().getFloatConfig("outside_optimal", "last_show_interval", 120);
        return Math.abs(System.currentTimeMillis() - lastShowTime) / (60 * 1000) > interval;
    }

    public static boolean isOpenHourReached() {
        // The large default keeps the gate closed unless the config sets a lower hour count.
        float hour = ConfigManager.getInstance().getLongConfig("outside_optimal", "open_funtion_hour",
                99999L);
        long openTime = ConfigManager.getInstance().getOpenTime();
        if (openTime == 0) openTime = System.currentTimeMillis();
        // Float division gives fractional hours, e.g. 5,400,000 ms is 1.5 hours.
        return Math.abs(ConfigManager.getInstance().getNowTime() - openTime) / (1000 * 60 * 60f) > hour;
    }

    /**
     * Checks the remote visibility flag and the hour gate, not the user setting.
     */
    public static boolean isVisibleAndOpen() {
        if (!isVisible()) return false;
        if (!isOpenHourReached()) {
            return false;
        }
        return true;
    }

    public static boolean isEnabled() {
        // Defaults to on until the user changes it.
        return PrefsHelper.getBoolean2("setting_optimal_is_open", true);
    }

    public static boolean isVisible() {
        return ConfigManager.getInstance().getBooleanConfig("outside_optimal", "setting_optimal_visible", false);
    }

}
