/*
 * Mutable snapshot of device state: screen, Bluetooth, SIM level, Wi-Fi signal bucket and battery.
 * StatusMonitor writes it from broadcasts. Wi-Fi and battery values are read through the methods
 * below, from the WifiManager and the battery intent. copy() produces a separate snapshot,
 * including a separate BatteryStatus, for handing to listeners.
 */
package com.seltarix.lockscreen.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.seltarix.lockscreen.util.SystemServiceHelper;

public final class SystemStatus implements Cloneable {

    public SystemStatus() {

    }

    public enum WifiLevel {
        WIFI_LEVEL_SIGNAL_MAX, WIFI_LEVEL_SIGNAL_GOOD, WIFI_LEVEL_SIGNAL_NOT_GOOD, WIFI_LEVEL_SIGNAL_WEAK, WIFI_LEVEL_SIGNAL_UNUSABLE,
    }

    /**
     * Passed to calculateSignalLevel as the number of buckets, so readings fall in 0 to 3.
     */
    private final int maxSignalLevel = 4;

    private int simLevel = 0;
    private WifiLevel wifiLevel = WifiLevel.WIFI_LEVEL_SIGNAL_UNUSABLE;
    /**
     * Package-private so StatusMonitor can set these two flags directly.
     */
    boolean screenOn = false;
    boolean bluetoothOn = false;
    private BatteryStatus batteryStatus = new BatteryStatus();

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public void updateWifiLevel(Context context) {
        wifiLevel = readWifiLevel(context);
    }

    /**
     * Maps the signal reading to a bucket: 0 weak, 1 not good, 2 good, 3 max. The -1 from
     * readSignalLevel, or any other value, stays UNUSABLE.
     */
    private WifiLevel readWifiLevel(Context context) {
        WifiLevel result = WifiLevel.WIFI_LEVEL_SIGNAL_UNUSABLE;
        int level = readSignalLevel(context);
        switch (level) {
            case 0:
                result = WifiLevel.WIFI_LEVEL_SIGNAL_WEAK;
                break;
            case 1:
                result = WifiLevel.WIFI_LEVEL_SIGNAL_NOT_GOOD;
                break;
            case 2:
                result = WifiLevel.WIFI_LEVEL_SIGNAL_GOOD;
                break;
            case 3:
                result = WifiLevel.WIFI_LEVEL_SIGNAL_MAX;
                break;
        }
        return result;
    }

    /**
     * Returns -1 when Wi-Fi is disabled, the manager is unavailable or any call throws. Otherwise
     * it returns the RSSI bucketed into 0 to 3.
     */
    private int readSignalLevel(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) SystemServiceHelper.getSystemService(context, Context.WIFI_SERVICE);
            if (wifiMgr != null && wifiMgr.isWifiEnabled()) {
                WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
                return WifiManager.calculateSignalLevel(wifiinfo.getRssi(), maxSignalLevel);
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    void setSimLevel(int simLevel) {
        this.simLevel = simLevel;
    }

    /**
     * Registering a do-nothing receiver for the sticky battery action returns the last battery
     * intent. The receiver is then dropped at once. On any failure, or with no sticky intent, the
     * battery status is left unchanged.
     */
    public void refreshBattery(Context context) {
        Intent batteryChanged = null;
        try {
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                }
            };
            batteryChanged = context.registerReceiver(batteryReceiver, intentFilter);
            // Unregister the BroadcastReceiver while it's not needed.
            context.unregisterReceiver(batteryReceiver);
        } catch (Throwable e) {
        }
        if (batteryChanged == null) {
            return;
        }
        applyBatteryIntent(batteryChanged);
    }

    void updateBattery(Intent intent) {
        applyBatteryIntent(intent);
    }

    private void applyBatteryIntent(Intent batteryChanged) {
        // The level is EXTRA_LEVEL divided by EXTRA_SCALE, for example 45/100 = 0.45. Results
        // outside 0 to 1, such as -1/100 when the level is missing, fall back to 0.5.
        float level = ((float) batteryChanged.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / ((float) batteryChanged.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        if (level < 0 || level > 1) {
            level = 0.5f;
        }
        int status = batteryChanged.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int chargePlug = batteryChanged.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        BatteryStatus.PlugType plugType = null;
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
            plugType = BatteryStatus.PlugType.USB;
        } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
            plugType = BatteryStatus.PlugType.AC;
        }
        // Being plugged in by USB or AC also marks the battery as charging, even if the reported
        // status is discharging. Other plug values leave plugType null.
        isCharging = isCharging || (plugType != null);
        batteryStatus.setCharging(isCharging);
        batteryStatus.setPlugType(plugType);
        batteryStatus.setLevel(level);
    }

    /**
     * Passing a null receiver returns the sticky battery intent without registering anything. Only
     * the level is updated, with the same 0.5 fallback.
     */
    public void refreshChargeLevel(Context context) {
        Intent batteryChanged = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryChanged == null) {
            return;
        }

        float level = ((float) batteryChanged.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / ((float) batteryChanged.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        if (level < 0 || level > 1) {
            level = 0.5f;
        }

        batteryStatus.setLevel2(level);
    }

    @Override
    public String toString() {
        // Reports only the screen flag and the battery object, not the Wi-Fi, SIM or Bluetooth
        // fields.
        return "SystemStatus{" +
                "isScreenOn=" + screenOn +
                ", charge=" + batteryStatus +
                '}';
    }

    /**
     * super.clone copies the fields shallowly, so the BatteryStatus is copied separately. Without
     * that, the copy and the original would share one mutable battery object.
     */
    protected SystemStatus copy() {
        try {
            SystemStatus copy = (SystemStatus) super.clone();
            copy.batteryStatus = this.batteryStatus.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
