/*
 * Keeps process-wide lock screen switch state and decides when to show the smart lock guide.
 * getInstance lazily builds one instance from the application context; construction reads the
 * charging state from the sticky battery broadcast and starts a background handler thread. The
 * switch setters write SmartModeSettings and then reset the guide counter and close time whenever
 * both flags end up off. showGuideIfNeeded opens the guide only when two cloud switches, those
 * flags, a first-start preference, an install-age check and a seven-day gap since the last display
 * all agree.
 */
package com.ralrobex.boost.file.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.seltarix.lockscreen.util.SettingsHelper;
import com.seltarix.lockscreen.util.SmartModeSettings;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.common.mm.lib.cloudconfig.CloudConfigManager;
import com.prirara.module.kit.receiver.ScreenReceiver;

public class ScreenStateManager implements ScreenReceiver.ScreenCallback {
	public static ScreenStateManager instance;
	private Context context;

	private ScreenReceiver screenReceiver;

	/**
	 * 1 when the battery status was charging or full at construction, otherwise 0; only
	 * readChargingState sets it.
	 */
	private int chargingState = 0;

	private Handler handler;

	private ScreenStateManager(final Context context) {
		this.context = context;
		readChargingState(context);
		initHandler(context);
		"com.ralrobex.boost.file".equals(App.getProcessName());
	}

	private void initHandler(Context context) {
		String name = "smartlock";
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		// The thread is started first so getLooper has a looper to return; the handler posts to
		// that thread, not the main thread.
		handler = new Handler(thread.getLooper());
	}

	public static synchronized ScreenStateManager getInstance() {
		if (null == instance) {
			instance = new ScreenStateManager(App.getAppContext());
		}
		return instance;
	}

	// 注册
	public void registerScreenReceiver() {
		screenReceiver = new ScreenReceiver(this);
		screenReceiver.register(context);

	}



	/**
	 * isManualOpen selects the user-choice setter over the plain one; either way the reset check
	 * runs afterwards.
	 */
	public void setSmartLockSwitch(boolean open, boolean isManualOpen) {
		if (isManualOpen) {
			SmartModeSettings.setSmartLockOnUserChoice(open);
		} else {
			SmartModeSettings.setSmartLockOn(open);
		}
		resetGuideIfNeeded();
	}

	public void setSmartLockGuide(boolean isGuideOpen, boolean isManualOpen) {
		if (isManualOpen) {
			SmartModeSettings.setSmartBoostOnUserChoice(isGuideOpen);
		} else {
			SmartModeSettings.setSmartBoostOn(isGuideOpen);
		}
		resetGuideIfNeeded();
	}

	/**
	 * Acts only when isSmartLockEnabled and isSmartLockClosedByUser are both false, zeroing the
	 * guide count and storing the current time.
	 */
	private void resetGuideIfNeeded(){
		if(!isSmartLockEnabled() && !isSmartLockClosedByUser()) {
			// 重置关闭锁屏引导页已弹出次数
			PrefsHelper.putInt("key_smartlock_guide_show_times", 0);
			//重置锁屏关闭时间
			PrefsHelper.putLong("key_smartlock_close_by_user_time", System.currentTimeMillis());
		}
	}

	// 是否打开锁屏
	public boolean isSmartLockEnabled() {
		return SmartModeSettings.isSmartLockEnabled();
	}

	// 是否主动关闭锁屏
	public boolean isSmartLockClosedByUser() {
		return SmartModeSettings.isSmartBoostEnabled();
	}

	// 锁屏开关
	public boolean isMobileChargingEnabled() {
		return CloudConfigManager.getInstance(context).getInt("smartlock",
				"key_smartlock_mobile_charging_switch", 1) == 1;
	}

	// 是否展示引导页
	public void showGuideIfNeeded() {
		boolean isServicelockEnabled = isMobileChargingEnabled();
		boolean enterBottomGuide = isGuideOnHomeEnabled();
		boolean isFirstStartApp = PrefsHelper.getBoolean("the_first_start_app", false);
		long lastShowTime = SettingsHelper.getLong(context,
				"smart_lock_app_internal_guide_dialog_last_display_time", 0);
		// Math.abs counts a clock set backwards as elapsed time; with no stored display time the
		// default 0 gives a gap far above seven days.
		long lastShowTimeDel =  Math.abs(System.currentTimeMillis() - lastShowTime);

		long duration = getGuideIntervalMs();
		boolean longerThanDuration = false;
		// getGuideIntervalMs returns 0, so this check holds for any install time.
		if(Math.abs((System.currentTimeMillis() - getNewUserInstallTime())) >= duration){
			longerThanDuration = true;
		}
		// 所有限制：锁屏没开+距上次展示引导页超过7天
		if (isServicelockEnabled && enterBottomGuide
				&& !isSmartLockEnabled() && !isSmartLockClosedByUser()&& !isFirstStartApp && longerThanDuration && lastShowTimeDel > 7 * 24 * 60 * 60 * 1000) {
			// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms and fits in an int; every condition above
			// must hold before the guide opens and the stat is reported.
			Navigator.openSmartLockGuide(context);
			PrefsHelper.getLong("mode.key_show_battery_mode_smartlock_guide_show_time", System.currentTimeMillis());
			StatsReporter.report("smartlock_creat_show");
		}
	}

	public long getNewUserInstallTime() {
		return PrefsHelper.getLong("key_new_user_install_time", 0);
	}


	// 是否进入home显示引导页
	public boolean isGuideOnHomeEnabled() {
		return CloudConfigManager.getInstance(context).getInt(
				"smartlock",
				"key_smartlock_guidialog_is_show_when_enter_home_page", 1) == 1;
	}

	@Override
	public void onScreenOn(Context context) {

	}

	@Override
	public void onScreenOff(Context context) {

	}


	@Override
	public void onUserPresent(Context context) {
	}

	private void readChargingState(Context context) {
		// Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
		// intent without subscribing; a null result leaves chargingState at 0.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return;
		}
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
				status == BatteryManager.BATTERY_STATUS_FULL;
		chargingState = isCharging ? 1 : 0;
	}



	public long getGuideIntervalMs() {
		return 0;
	}




}
