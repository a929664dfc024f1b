/*
 * Decides whether each kind of reminder notification is due, combining timestamps and sizes stored
 * in PrefsHelper with throttle checks and live process and storage readings. It is a lazily
 * created singleton bound to the application context.
 */
package com.ralrobex.boost.file.module.notify;

import android.content.Context;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.constant.ModuleIds;
import com.ralrobex.boost.file.module.notification.ThrottleUtil;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.util.StorageUtil;

public class NotifyChecker {

    private static NotifyChecker instance;
    private Context context;

    public static NotifyChecker getInstance() {
        if (instance == null) {
            instance = new NotifyChecker();
        }
        return instance;
    }

    private NotifyChecker() {
        context = App.getAppContext();
    }

    /**
     * 获取是否距离上次检查超过三天
     */
    public boolean isDueForNotify() {
        // 259200000 ms is 72 hours.
        return ThrottleUtil.isIntervalElapsed(context, ModuleIds.KEY_LAST_CHECK_TIME, 259200000L);
    }

    /**
     * 是否需要提示清理
     */
    public boolean shouldNotifyCleanItem() {
        long cacheSize = PrefsHelper.getLong2("clear_default_pre_last_data", 0L);
        // All three must hold: no recent clean, a stored size of at least 52428800 (50 × 1024 ×
        // 1024), and 6 hours (21600000 ms) since the clean item was last clicked.
        return !CommonUtil.isRecentlyCleaned()
                && cacheSize >= 52428800L
                && ThrottleUtil.isIntervalElapsed(context, "key_last_click_clean_item_time", 21600000L);
    }

    public boolean shouldNotifyBoostButton() {
        // The process count is read last, only after the boost and 6-hour click checks pass.
        return !BoostProcessManager.getInstance(context).isRecentlyBoosted()
                && ThrottleUtil.isIntervalElapsed(context, "key_last_click_boost_notify_btn_time", 21600000L)
                && BoostProcessManager.getInstance(context).getProcessCount() >= 80;
    }

    public boolean shouldNotifyLowSpace(Context context) {
        long lastQueryMemTime = PrefsHelper.getLong2("key_last_get_remaining_space_time", 0L);
        // The free-space ratio is measured again at most every 48 hours; Math.abs stops a clock
        // set backwards from blocking it, and a missing timestamp of 0 forces a measurement on the
        // first call.
        if (Math.abs(System.currentTimeMillis() - lastQueryMemTime) >= 172800000L) {
            PrefsHelper.putLong("key_last_get_remaining_space_time", System.currentTimeMillis());

            long totalSpace = StorageUtil.getTotalSpace(context);
            long availSpace = StorageUtil.getAvailableSpace(context);
            // Example: 3 of 32 units free gives about 0.094; a total of 0 gives an infinite or NaN
            // ratio, which fails the 0.10 test below.
            float availRatio = (float) availSpace / totalSpace;
            PrefsHelper.putFloat(ModuleIds.KEY_FREE_SPACE_RATIO, availRatio);
        }
        float memPercent = PrefsHelper.getFloat2(ModuleIds.KEY_FREE_SPACE_RATIO, 0f);
        long lastClick = PrefsHelper.getLong2("key_click_slim_down_notify_btn_time", 0L);
        long diff = Math.abs(System.currentTimeMillis() - lastClick);
        // Needs under 10% free and at least 24 hours since the slim-down button was last clicked.
        return memPercent < 0.10f && diff >= 86400000L;
    }
}
