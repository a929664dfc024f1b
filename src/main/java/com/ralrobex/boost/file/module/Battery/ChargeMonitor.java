/*
 * Singleton battery listener that tracks whether the device is charging, when charging began and
 * at what level, and decides when to open charge reminder dialogs. Power connect records the start
 * time and level, and power disconnect may open a charge-result dialog. check() evaluates the
 * low-battery dialog and the still-charging prompt. Each dialog passes a chain of gates: a user
 * toggle or, if the toggle was never changed, an install-age threshold from ConfigManager, plus a
 * minimum gap since a show time stored in preferences and no other dialog showing. The low-battery
 * and charge-result dialogs also require the screen to be on.
 */
package com.ralrobex.boost.file.module.Battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.helper.popup.DialogChecker;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.util.BatteryUtils;
import com.ralrobex.boost.file.util.ScreenUtils;

public class ChargeMonitor implements BatteryStatusReceiver.BatteryListener {

    @SuppressLint("StaticFieldLeak")
    private static ChargeMonitor instance = null;
    private Context context = null;
    /**
     * 1 while charging, or while full on the charger, and 0 otherwise.
     */
    private int charging = 0;
    private int startLevel = 0; //Level value of charge start, 0-100, used to see whether battery has ever be full
    /**
     * Milliseconds when charging began; both charge dialogs require more than 5 minutes to have
     * passed since this time.
     */
    private long chargeStartTime = 0;
    /**
     * Starts at construction time, is rewritten by the battery callbacks, and is read only by
     * shouldNotifyFull.
     */
    private long lastFullTime = System.currentTimeMillis();

    private ChargeMonitor(Context context) {
        this.context = context;
        // Reads the sticky intent right away so the fields are correct if the device is already
        // charging before any broadcast arrives.
        updateChargingState();
    }

    /**
     * Stores the context passed on the first call only; contexts passed on later calls are
     * ignored.
     */
    public static synchronized ChargeMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ChargeMonitor(context);
        }
        return instance;
    }

    private void updateChargingState() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent intent = context.registerReceiver(null, filter);
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full status also counts as charging, so a device resting full on the charger keeps
        // charging at 1.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        this.charging = isCharging ? 1 : 0;
        if (this.charging == 1) {
            this.chargeStartTime = System.currentTimeMillis();
            this.startLevel = BatteryUtils.getBatteryLevel(this.context);
        }
    }

    @Override
    public void onBatteryChanged() {
        int curLevel = BatteryUtils.getBatteryLevel(context);
        int timeEstimate = BatteryEstimator.getInstance().getChargeEstimate();
        // Refreshing re-reads the sticky intent so that ChargeTimeTracker's state and its stored
        // full time follow every battery change.
        ChargeTimeTracker.getInstance().refresh();
        long timeLeft = ChargeTimeTracker.getInstance().getTimeLeft();

        // At 100% lastFullTime is moved to now only while it holds 0. Any lower level stores 0,
        // which lets the 10-minute check in shouldNotifyFull pass at once.
        if (curLevel == 100) {
            if (lastFullTime == 0) {
                lastFullTime = System.currentTimeMillis();
            }
        } else {
            lastFullTime = 0;
        }
    }

    @Override
    public void onBatteryLow() {
        int currentLevel = BatteryUtils.getBatteryLevel(context);
    }

    @Override
    public void onBatteryOkay() {
        // Moving lastFullTime to now holds off shouldNotifyFull for the next 10 minutes.
        lastFullTime = System.currentTimeMillis();
    }

    @Override
    public void onPowerConnected() {
        // These values are reset on every connection, and tryShowChargeDialog later measures
        // against them when power is removed.
        charging = 1;
        startLevel = BatteryUtils.getBatteryLevel(context);
        chargeStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPowerDisconnected() {
        charging = 0;
        // With 0 stored, the 10-minute check in shouldNotifyFull passes at once whenever the level
        // is 100.
        lastFullTime = 0;

        int level = BatteryUtils.getBatteryLevel(context);
        // The dialog decision runs after charging is cleared, using the start time and level
        // recorded at connection.
        tryShowChargeDialog(level);
    }

    public boolean shouldNotifyFull() {
        // For example, with lastFullTime at 0 the difference is the whole epoch time, which is far
        // beyond 600,000 ms, so the result is true at 100%.
        int currentLevel = BatteryUtils.getBatteryLevel(context);

        //电量需为100%，且距上次记录满电已过10分钟
        return currentLevel >= 100
                && System.currentTimeMillis() - lastFullTime >= 10 * 60 * 1000;
    }

    /**
     * Runs on each timer tick: the low-battery and the "still charging" dialogs.
     */
    public void check() {
        checkLowBattery();
        showConnectDialogIfNeeded();
    }

    public void checkLowBattery() {
        int curLevel = BatteryUtils.getBatteryLevel(this.context);
        // Fires only below 30% and off the charger, e.g. 29% on battery tries the dialog while
        // exactly 30% does not.
        if (curLevel < 30 && this.charging == 0) {
            tryShowLowDialog(curLevel);
        }
    }

    private void tryShowLowDialog(final int currentLevel) {
        //Check user change vs setting and install time vs setting interval
    //新装用户或老用户从不更改开关，若安装时长已满设置间隔，则自动打开；若未满，则不允许打开dialog
    //老用户若更改开关，则根据开关状态开启监控
        if (isLowBatteryUserChanged()) {
            if (!isLowBatteryEnabled()) {
                return;
            }
        } else if (!isLowBatteryInstallOldEnough()) {
            return;
        }

    //check show interval
        if (!isLowBatteryDialogDue()) {
            return;
        }

    //check dialog is in show
        if (DialogChecker.getInstance().isDialogShowing()) {
            return;
        }

    //check is screen on
        if (!ScreenUtils.isScreenOn(this.context)) {
            return;
        }

        // Refreshes first so that timeLeft reflects the current intent rather than an older
        // snapshot.
        ChargeTimeTracker.getInstance().refresh();

        ChargeInfo chargeInfo = new ChargeInfo();
        // Type 3 is the low-battery kind listed on ChargeInfo; chargingTime stays 0.
        chargeInfo.chargeResultType = 3;
        chargeInfo.currentLevel = currentLevel;
        chargeInfo.timeRemaining = BatteryEstimator.getInstance().getChargeEstimate();
        chargeInfo.timeLeft = ChargeTimeTracker.getInstance().getTimeLeft();

        Navigator.openChargeRemindDialog(this.context, chargeInfo);
    }

    public void showConnectDialogIfNeeded() {
        if (shouldShowConnectDialog()) {
            // Stores the show time before opening, so the gap in shouldShowConnectDialog is
            // counted from this show; the default 120 means the next prompt comes at least two
            // hours later.
            PrefsHelper.putLong("mobile_charging_conn_dialog_show_time", System.currentTimeMillis());

            Navigator.openChargeRemind(this.context);
        }
    }

    public boolean shouldShowConnectDialog() {

    //当前对话框在show，直接返回
        //check dialog is in show
        if (DialogChecker.getInstance().isDialogShowing()) {
            return false;
        }

    //check user change vs setting
        if (!ChargeMonitor.isChargeMonitorActive()) {
            return false;
        }

    //确保充电中
        if (charging != 1) {
            return false;
        }
    //确保充了5分钟
        if (!(System.currentTimeMillis() - this.chargeStartTime > 5 * 60 * 1000)) {
            return false;
        }
    //check show interval
        long connTime = PrefsHelper.getLong2("mobile_charging_conn_dialog_show_time",0L);
        int interval = ConfigManager.getInstance().getInt("charge_dialog",
                "charge_conn_show_interval", 120);

        // The interval is in minutes, e.g. 120 becomes 7,200,000 ms; a stored time of 0 means the
        // first check passes at once.
        return (System.currentTimeMillis() - connTime) >= interval * 60 * 1000;
    }

    /**
     * True when the installed time, or now if that time is 0, lies at least low_install_time hours
     * after the set time; the 60L makes the product a long, so the default of 99999 hours
     * (359,996,400,000 ms) fits.
     */
    public static boolean isLowBatteryInstallOldEnough() {
        long setTime = ConfigManager.getInstance().getSetTime();
        int install_time = ConfigManager.getInstance().getInt("battery_low_dialog",
                "low_install_time", 99999);

        long realInstalledTime = ConfigManager.getInstance().getRealInstalledTime();
        if (realInstalledTime == 0) {
            realInstalledTime = System.currentTimeMillis();
        }
        return (realInstalledTime - setTime) >= install_time * 60L * 60 * 1000;
    }

    /**
     * The gap is in minutes with a default of 60; a stored time of 0 lets the first check pass.
     */
    public static boolean isLowBatteryDialogDue() {
        long scheduledTime = PrefsHelper.getLong2("mobile_battery_low_dialog_show_time",0L);
        int interval = ConfigManager.getInstance().getInt("battery_low_dialog",
                "low_show_space", 60);

        return ((System.currentTimeMillis() - scheduledTime) >= interval * 60 * 1000);
    }

    public static boolean isLowBatteryEnabled() {
        // Both preferences default to false, so until the user changes the toggle, the install-age
        // check decides.
        return PrefsHelper.getBoolean2("mobile_battery_low_setting_on_off", false);
    }

    public static boolean isLowBatteryUserChanged() {
        return PrefsHelper.getBoolean2("mobile_battery_low_setting_user_change", false);
    }


    /**
     * Called on disconnect with the level at that moment; charges shorter than 5 minutes, or
     * charges that started at 100%, are skipped.
     */
    private void tryShowChargeDialog(final int currentLevel) {
    //当前对话框在show，直接返回
        if (DialogChecker.getInstance().isDialogShowing()) {
            return;
        }
//check user change vs setting
        if (ChargeMonitor.isChargeMonitorUserChanged()) {
            if (!ChargeMonitor.isChargeMonitorEnabled()) {
                return;
            }
        } else if (!ChargeMonitor.isChargeInstallOldEnough()) {
            return;
        }

//charging time is too short to show
        if (System.currentTimeMillis() - this.chargeStartTime < 5 * 60 * 1000) {
            return;
        }
//start level is 100%, means it has been full
        if (100 == startLevel) {
            return;
        }
//check show interval
        if (!ChargeMonitor.isChargeDialogDue()) {
            return;
        }
//只有屏幕亮的时候才显示对话框
        //check is screen on
        if (!ScreenUtils.isScreenOn(this.context)) {
            return;
        }

        ChargeInfo chargeInfo = new ChargeInfo();

        // The level at disconnect picks the result: 100 gives type 1 with the charging duration,
        // and anything lower gives type 2 with the tracker's minutes to full.
        if (100 == currentLevel) {
            //充满电

            chargeInfo.chargeResultType = 1;
            chargeInfo.currentLevel = currentLevel;
    //充电时间为本次开始充电到现在的时长（分钟）
            chargeInfo.timeRemaining = BatteryEstimator.getInstance().getChargeEstimate();
            // Integer division floors to whole minutes, e.g. 5,730,000 ms gives 95.
            chargeInfo.chargingTime = (System.currentTimeMillis() - this.chargeStartTime) / 60 / 1000;
        } else {
            ChargeTimeTracker.getInstance().refresh();

            chargeInfo.chargeResultType = 2;
            chargeInfo.currentLevel = currentLevel;
            chargeInfo.timeRemaining = BatteryEstimator.getInstance().getChargeEstimate();
            chargeInfo.timeLeft = ChargeTimeTracker.getInstance().getTimeLeft();

        }

        Navigator.openChargeRemindDialog(this.context, chargeInfo);
    }


    public static boolean isChargeInstallOldEnough() {
        long setTime = ConfigManager.getInstance().getSetTime();
        int install_time = ConfigManager.getInstance().getInt("charge_dialog",
                "charge_install_time", 99999);
        long realInstalledTime = ConfigManager.getInstance().getRealInstalledTime();
        if (realInstalledTime == 0) {
            realInstalledTime = System.currentTimeMillis();
        }
        return (realInstalledTime - setTime) >= install_time * 60L * 60 * 1000;
    }

    public static boolean isChargeDialogDue() {
        long scheduledTime = PrefsHelper.getLong2("mobile_charging_dialog_show_time",0L);
        int interval = ConfigManager.getInstance().getInt("charge_dialog",
                "charge_show_space", 120);

        return ((System.currentTimeMillis() - scheduledTime) >= interval * 60 * 1000);
    }

    public static boolean isChargeMonitorEnabled() {
        return PrefsHelper.getBoolean2("mobile_charge_monitor_setting_on_off", false);
    }

    public static boolean isChargeMonitorUserChanged() {
        return PrefsHelper.getBoolean2("mobile_charge_monitor_setting_user_change", false);
    }

    /**
     * An explicit user choice wins; otherwise activity depends only on install age.
     */
    public static boolean isChargeMonitorActive() {
        if (isChargeMonitorUserChanged()) {
            return isChargeMonitorEnabled();
        } else {
            return isChargeInstallOldEnough();
        }
    }
}
