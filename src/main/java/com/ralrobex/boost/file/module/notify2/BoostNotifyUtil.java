/*
 * Decides whether to show the boost or cooler notification and, when it decides yes, shows it
 * through CleanNotifier and reports a show event to StatsReporter. Both checks are throttled by
 * timestamps kept in PrefsHelper rather than in memory, so the limits hold across restarts.
 */
package com.ralrobex.boost.file.module.notify2;

import android.util.Log;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.applist.AppScanner;
import com.ralrobex.boost.file.module.notification.CleanNotifier;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.util.BatteryUtils;
import com.common.mm.lib.boost.util.MemoryLevels;

public class BoostNotifyUtil {

    private static boolean debug;

    /**
     * 尝试显示加速通知
     */
    public static boolean shouldShowBoostNotify() {
        //上次检查通知的时间，毫秒
        long lastCheckTime = PrefsHelper.getLong2("boost_notify_check_last_time", 0);
        // The check time is stored only after passing the 8-hour gate and before the outcome is
        // known, so a check that ends in false still blocks the next one for 8 hours.
        long currentTime = System.currentTimeMillis();
        //不足8小时，直接返回false
        if (currentTime - lastCheckTime < 28800000L) {
            if (debug) {
                Log.d("BoostNotifyUtil", "checkShowBoostNotify 距上次检查不足8小时 return");
            }
            return false;
        }

        //获取内存占用百分比
        int percent = 100 - MemoryLevels.getFreePercent(MemoryLevels.getAvailableMemory(), MemoryLevels.getTotalMemory());
        if (debug) {
            Log.d("BoostNotifyUtil", "checkShowBoostNotify RAM占用百分比 = " + percent + "%");
        }

        //48小时内是否进行过加速
        boolean is48HoursAfterBoost = currentTime - PrefsHelper.getLong2("boost_finish_last_time", 0) < 172800000L;
        if (debug) {
            Log.d("BoostNotifyUtil", "checkShowBoostNotify 是否48小时内进行过加速 = " + is48HoursAfterBoost);

        }

        //记录本次检查时间
        PrefsHelper.putLong("boost_notify_check_last_time", currentTime);

        // Used memory is 100 minus the free percent. Only when both hold is the notification
        // skipped: 75% used with a boost 10 hours ago skips, while 85% used, or no boost within 48
        // hours (a stored 0 counts as long ago), goes on to the 6-hour check.
        boolean notCheck = percent <= 80 && is48HoursAfterBoost;//两天内加速过且占用率未超过80

        // This class reads last_clean_notify_time but does not write it.
        if (notCheck) {
            return false;
        } else if (System.currentTimeMillis() - PrefsHelper.getLong2("last_clean_notify_time", 0) < 21600000L) {
            if (debug) {
                Log.e("BoostNotifyUtil", "checkShowBoostNotify 上一条通知时间未满6小时");
            }
            return false;
        } else {
            CleanNotifier.INSTANCE.showBoostNotification();
            StatsReporter.report("boost_push1_show");
            return true;
        }
    }

    /**
     * Shows the cooler notification when the temperature is 35 or more and more than 48 hours have
     * passed since notify_cooler_notify_show_last_time. Unlike the boost check, this method stores
     * no timestamp itself. The notification argument is the user app count as text, e.g. "42".
     */
    public static boolean shouldShowCoolerNotify() {

        int temperature = BatteryUtils.getTemperatureCelsius();
        if (debug) {
            Log.e("BoostNotifyUtil", "检查降温通知temp = " + temperature);
        }

        if (temperature < 35) {
            return false;
        }

        long lastCheckTime = PrefsHelper.getLong2("notify_cooler_notify_show_last_time", 0);
        if (System.currentTimeMillis() - lastCheckTime > 172800000L) {
            CleanNotifier.INSTANCE.showCoolerNotification(AppScanner.getUserApps().size() + "");
            StatsReporter.report("cool_push1_show");
            return true;
        } else {
            if (debug) {
                Log.e("BoostNotifyUtil", "检查降温通知距上次检查不足2天, return false");
            }
            return false;
        }
    }

}
