/*
 * Wraps system toggles and settings (Wi-Fi, Bluetooth, mobile data, GPS, airplane mode,
 * brightness, screen-off timeout and auto-rotation) behind a process-wide singleton that holds the
 * application context. The Wi-Fi, Bluetooth, mobile data and airplane setters first read the
 * current state and return early when it already matches, then write through the platform manager,
 * the Settings tables or reflection. The mobile data and airplane setters can open a system
 * settings screen when the write fails. Light-sensor presence is detected once at construction and
 * gates every automatic-brightness read and write.
 */
package com.common.mm.lib.powerlib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class SystemSettingsManager {

	/**
	 * Created lazily by getInstance under the class lock; the first caller's context fixes the
	 * application context used for the life of the process.
	 */
	private static SystemSettingsManager instance;
	private boolean hasLightSensor = false;

	private Context context;

	private SystemSettingsManager(Context context) {
		this.context = context.getApplicationContext();
		// Must run after context is assigned, since detectLightSensor reads the field; the result
		// is cached and never refreshed.
		hasLightSensor = detectLightSensor();
	}

	public static synchronized SystemSettingsManager getInstance(Context context) {
		if (null == instance) {
			instance = new SystemSettingsManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 设置WiFi开启关闭
	 * 
	 * @param enable
	 *            开启或关闭
	 * @return true 如果WiFi已经打开（中）或者已经关闭（中）
	 */
	public boolean setWifiEnabled(boolean enable) {
		WifiManager wifiManager = (WifiManager) ServiceUtils.getSystemService(context, Context.WIFI_SERVICE);

		// 不能获取该Service
		if (null == wifiManager) {
			return true;
		}

		int state = wifiManager.getWifiState();

		// 已经打开（中）
		if (enable && (WifiManager.WIFI_STATE_ENABLED == state || WifiManager.WIFI_STATE_ENABLING == state)) {
			return true;
		}

		// 已经关闭（中）
		if (!enable && (WifiManager.WIFI_STATE_DISABLED == state || WifiManager.WIFI_STATE_DISABLING == state)) {
			return true;
		}

		return wifiManager.setWifiEnabled(enable);
	}

	/**
	 * 获取WiFi状态
	 * 
	 * @return WiFi状态
	 */
	public int getWifiState() {
		WifiManager wifiManager = (WifiManager) ServiceUtils.getSystemService(context, Context.WIFI_SERVICE);

		// 不能获取该Service
		if (null == wifiManager) {
			return WifiManager.WIFI_STATE_UNKNOWN;
		}

		return wifiManager.getWifiState();
	}

	/**
	 * 判断GPS是否打开
	 */
	public boolean isGpsEnabled() {
		String packages = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// The setting is a comma-separated provider list; a substring test for gps is true for a
		// value such as network,gps and false when the setting is null.
		return packages != null && packages.contains("gps");
	}

	/**
	 * 打开定位设置
	 */
	public void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取蓝牙状态
	 * 
	 * @return 蓝牙状态
	 */
	public int getBluetoothState() {
		BluetoothAdapter blueToothAdapter;
		try {
			blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		} catch (Exception e) {
			// An exception here reads as off, while a device without Bluetooth yields
			// Integer.MIN_VALUE below, which matches none of the BluetoothAdapter state constants.
			return BluetoothAdapter.STATE_OFF;
		}

		// 设备无蓝牙功能
		if (null == blueToothAdapter) {
			return Integer.MIN_VALUE;
		}

		return blueToothAdapter.getState();
	}

	/**
	 * 设置蓝牙开启关闭
	 * 
	 * @param enable
	 *            开启或关闭
	 * @return true 如果蓝牙已经打开（中）或者已经关闭（中）
	 */
	public boolean setBluetoothEnabled(boolean enable) {
		BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();

		// 设备无蓝牙功能
		if (null == blueToothAdapter) {
			return true;
		}

		// 查询状态
		int state = blueToothAdapter.getState();

		// 已经打开（中）
		if (enable && (BluetoothAdapter.STATE_ON == state || BluetoothAdapter.STATE_TURNING_ON == state)) {
			return true;
		}

		// 已经关闭（中）
		if (!enable && (BluetoothAdapter.STATE_OFF == state || BluetoothAdapter.STATE_TURNING_OFF == state)) {
			return true;
		}

		try {
			// enable and disable only start the change; the boolean says whether it was started,
			// and any exception becomes false.
			return enable ? blueToothAdapter.enable() : blueToothAdapter.disable();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取移动数据开关状态
	 * 
	 * @return 开启=1, 关闭=0, 异常=-1
	 */
	public int getMobileDataState() {
		try {
			// Reading without a default throws SettingNotFoundException when mobile_data is
			// absent, which switches to the reflected getMobileDataEnabled; only that exception
			// type is caught here.
			return Settings.Secure.getInt(context.getContentResolver(), "mobile_data");
		} catch (Settings.SettingNotFoundException e) {
			ConnectivityManager cm = (ConnectivityManager) ServiceUtils.getSystemService(context, Context.CONNECTIVITY_SERVICE);

			Method method;
			try {
				method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled", (Class[]) null);
				method.setAccessible(true);
				// Invoking on a null cm throws, and like any other reflective failure that yields
				// -1.
				boolean enabled = (Boolean) method.invoke(cm, (Object[]) null);
				return enabled ? 1 : 0;
			} catch (Exception e1) {
				return -1;
			}

		}
	}

	/**
	 * 设置是否允许移动网络数据，飞行模式下操作无效
	 * 
	 * @param enabled
	 *            true - 打开，false - 关闭
	 * @param autoEnable
	 *            是否跳转到系统设置界面
	 * 
	 * @return 是否设置成功
	 */
	public boolean setMobileDataEnabled(boolean enabled, boolean autoEnable) {
		// 飞行模式直接返回
		if (isAirplaneModeOn()) {
			return false;
		}

		// 相同状态不需要设置
		final int state = getMobileDataState();
		// For example, state -1 with enabled false counts as already off and returns true without
		// writing anything.
		final boolean currentEnabled = (state == 1); // 获取状态失败时视为关闭
		if (enabled == currentEnabled) {
			return true;
		}

		try {
			ConnectivityManager cm = (ConnectivityManager) ServiceUtils.getSystemService(context, Context.CONNECTIVITY_SERVICE);

			Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", new Class[] { boolean.class });
			method.setAccessible(true);
			// Returning normally from invoke is taken as success; the new state is not read back.
			method.invoke(cm, enabled);

			return true;
		} catch (Exception e) {
			// ignore

			if (autoEnable) {
				// Only a failed reflective write reaches here; whether the screen opened is
				// ignored and false is still returned.
				openDataRoamingSettings();
			}

			return false;
		}
	}

	/**
	 * 打开数据漫游设置界面
	 * 
	 * @return 是否成功打开界面
	 */
	@SuppressLint("WrongConstant")
    public boolean openDataRoamingSettings() {
		// Three screens are tried in order: data roaming settings, the phone app's Settings
		// activity, then wireless settings; the first startActivity that does not throw returns
		// true.
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
		}

		// 尝试打开电话应用的设置界面
		try {
			// Reuses the roaming intent, so it keeps its action and NEW_TASK flag while gaining an
			// explicit component.
			intent.setClassName("com.android.phone", "com.android.phone.Settings");
			context.startActivity(intent);
			return true;
		} catch (Exception e1) {
		}

		// 尝试打开无线与网络设置
		try {
			context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean detectLightSensor() {
		SensorManager sm = (SensorManager) ServiceUtils.getSystemService(context, Context.SENSOR_SERVICE);
		List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_LIGHT);
		// Any light sensor in the list counts; a null or empty list means none.
		return null != sensors && sensors.size() > 0;
	}

	/**
	 * 光感传感器是否存在
	 * 
	 * @return 是否存在
	 */
	public boolean hasLightSensor() {
		return hasLightSensor;
	}

	/**
	 * 设置自动调节屏幕亮度，仅在有光感传感器时生效
	 * 
	 * @param open
	 *            是否打开自动调节屏幕亮度
	 */
	private void setAutoBrightnessMode(boolean open) {
		// Without a light sensor this silently does nothing, so setScreenBrightness(-1) changes
		// nothing on such devices.
		if (hasLightSensor) {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					open ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}

	/**
	 * 获取当前屏幕亮度百分比
	 * 
	 * @return 若系统设置为动态调节亮度，则返回-1
	 */
	public int getScreenBrightnessPercent() {
		if (isAutoBrightnessOn()) {
			return -1;
		}
		int value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
		// Maps the 0-255 setting to a rounded percent: 128 gives 128*100/255 = 50.2, plus 0.5 is
		// 50.7, truncated to 50; 255 gives 100. A missing setting reads as 0.
		return (int) ((value * 100f) / 255 + 0.5f);
	}

	/**
	 * 飞行模式是否开启
	 * 
	 * @return 如果开启返回true，否则返回false
	 */
	public boolean isAirplaneModeOn() {
		final Method getIntMethod = GlobalSettingsReflector.getIntMethod;
		if (null != getIntMethod) {
			try {
				// The System AIRPLANE_MODE_ON constant is passed as the key for the Global table,
				// with 0 as the default when unset; if invoke throws, the System table is read
				// instead.
				return (Integer) getIntMethod.invoke(null, context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
			} catch (Exception e) {
				return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
			}
		} else {
			return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		}
	}

	/**
	 * 开启/关闭飞行模式
	 * 
	 * @param enabled
	 *            是否开启飞行模式
	 * @return true：成功；false：跳转系统界面
	 */
	@SuppressLint("WrongConstant")
    public boolean setAirplaneModeEnabled(boolean enabled) {
		// 判断当前状态
		final boolean isOn = isAirplaneModeOn();
		if (enabled && isOn) {
			return true;
		}
		if (!enabled && !isOn) {
			return true;
		}

		// 设置系统属性
		final Method putIntMethod = GlobalSettingsReflector.putIntMethod;
		if (null != putIntMethod) {
			// A failed Global write does not fall back to Settings.System; it opens the airplane
			// settings screen and returns false.
			try {
				// Settings.Global.AIRPLANE_MODE_ON
				putIntMethod.invoke(null, context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
			} catch (Exception e) {
				// ignore

				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (Exception e1) {
				}
				return false;
			}
		} else {
			Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
		}

		// 发广播
		final Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// Listeners learn of the write from this broadcast and its boolean state extra; a refused
		// send is ignored, and the read-back below decides the result.
		intent.putExtra("state", enabled);
		try {
			context.sendBroadcast(intent);
		} catch (Exception e) {
		}

		// 设置未生效时跳转系统设置
		if (isAirplaneModeOn() == enabled) {
			return true;
		} else {
			// The read-back disagrees with the request, so the write did not take effect; the user
			// is sent to the settings screen and false is returned.
			Intent intent2 = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent2);
			} catch (Exception e) {
			}
			return false;
		}
	}

	/**
	 * 判断系统是否开启自动调节屏幕亮度功能，无光感传感器时返回false
	 * 
	 * @return 是否开启自动调节屏幕亮度
	 */
	private boolean isAutoBrightnessOn() {
		if (!hasLightSensor) {
			return false;
		}
		int old = 0;
		try {
			// Reading without a default throws when the mode is unset, which counts as manual.
			old = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
		return (old == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	/**
	 * 设置屏幕亮度百分比
	 * 
	 * @param percent
	 *            百分比
	 */
	public void setScreenBrightness(int percent) {
		try {
			// -1 means automatic mode, the same -1 that getScreenBrightnessPercent returns, so a
			// value read can be written back unchanged.
			if (-1 == percent) {
				if (!isAutoBrightnessOn()) {
					setAutoBrightnessMode(true);
				}
			} else {
				if (isAutoBrightnessOn()) {
					setAutoBrightnessMode(false);
				}
				// Converts the percent to 0-255 with integer math, then floors it at 35: 50 gives
				// 127, while 10 gives 25, which becomes 35.
				percent = percent * 255 / 100;

				// 百分比不能太小
				if (percent < 35) {
					percent = 35;
				}
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, percent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置当前窗口的屏幕亮度，不影响系统的亮度设置
	 * 
	 * @param window
	 *            当前窗口
	 * @param percent
	 *            百分比
	 */
	public void setWindowBrightness(Window window, int percent) {
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		if (percent == -1) {
			// -1 uses a fixed window brightness of 0.36 rather than automatic mode; otherwise the
			// percent becomes a 0-1 fraction, so 50 gives 0.5.
			layoutParams.screenBrightness = 0.36f;
		} else {
			layoutParams.screenBrightness = percent / 100f;
		}
		window.setAttributes(layoutParams);
	}

	/**
	 * 修改待机时间（秒）
	 */
	public void setScreenOffTimeout(int timeoutSeconds) {
		// Stored in milliseconds: 30 seconds writes 30000.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutSeconds * 1000);
	}

	/**
	 * 获取系统待机时间
	 * 
	 * @return 待机时间
	 */
	public int getScreenOffTimeout() {
		// Converts the stored milliseconds back to seconds with integer division; an unset value
		// reads as -1, which divides to 0.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1) / 1000;
	}

	/**
	 * 获取自动旋转设置
	 * 
	 * @return 是否开启了自动旋转
	 */
	public boolean isAutoRotationEnabled() {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
	}

	/**
	 * 设置自动旋转屏幕
	 * 
	 * @param enable
	 *            开启或关闭
	 */
	public void setAutoRotationEnabled(boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enable ? 1 : 0);
	}
}
