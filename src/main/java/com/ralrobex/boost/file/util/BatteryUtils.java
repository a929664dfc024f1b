/*
 * Reads battery temperature and charge level from the sticky battery-changed broadcast, without
 * keeping any receiver registered. getTemperature reads the raw value through the application
 * context. getTemperatureCelsius scales that raw value down to whole degrees. getBatteryLevel
 * turns level and scale into a percentage. Each method returns 0 when no battery intent is
 * available.
 */
package com.ralrobex.boost.file.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.ralrobex.boost.file.app.App;

public class BatteryUtils {
    private static String TAG = "BatteryUtils";
    private static boolean DEBUG = false;

    /**
     * 获取电池温度
     *
     * @return int
     */
    public static int getTemperature() {
        int temp = 0;
        // 注册电量状态监听
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver only fetches the current sticky battery intent, so nothing needs
        // to be unregistered afterwards.
        Intent batteryStatus = App.getAppContext().registerReceiver(null, filter);
        if (batteryStatus != null) {
            // The raw extra is usually in tenths of a degree; a missing extra yields 0.
            temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        } else {
            if (DEBUG) Log.e(TAG, "获取电池温度失败");
        }
        if (DEBUG) Log.d(TAG, "temperature : " + temp);
        return temp;
    }

    /**
     * 获取摄氏度温度
     *
     * @return int
     */
    public static int getTemperatureCelsius() {
        float temperature = getTemperature();
        // Values of 100 or more are treated as tenths and divided by 10, for example 315 becomes
        // 31.5 and rounds to 32. Smaller values are taken as whole degrees and returned unchanged.
        return Math.round(Float.valueOf(temperature >= 100 ? temperature / 10 : temperature));
    }

    /**
     * 获取电池电量
     *
     * @param context context
     * @return int
     */
    public static int getBatteryLevel(Context context) {
        int level = 0;
        // 注册电量状态监听
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, filter);
        if (batteryStatus != null) {
            // Converts to a percentage using integer math, for example level 45 of scale 50 gives
            // 4500 / 50 = 90. Results above 100 are clamped.
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                    / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level > 100) {
                level = 100;
            }
        } else {
            if (DEBUG) Log.e(TAG, "获取电量状态失败");
        }
        if (DEBUG) Log.d(TAG, "level : " + level);
        return level;
    }
}
