package com.prirara.module.kit.adapter;

import android.content.Context;

import com.prirara.module.kit.receiver.ScreenReceiver;

/**
 * Callbacks of the kit receivers; each one does nothing unless overridden.
 */
public class ReceiverCallback implements ScreenReceiver.ScreenCallback {

    public ReceiverCallback() {
    }

    public void onTimeTick(Context context) {
    }

    public void onTimeChanged(Context context) {
    }

    public void onTimezoneChanged(Context context) {
    }

    public void onDateChanged(Context context) {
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

    public void onWifiConnected(Context context) {
    }

    public void onMobileConnected(Context context) {
    }

    public void onBatteryChanged(Context context, int level, boolean charging) {
    }

    public void onPowerConnected(Context context, boolean isAcPower) {
    }

    public void onPowerDisconnected(Context context, boolean isAcPower) {
    }

    public void onPackageAdd(Context context, String packageName) {
    }

    public void onPackageRemoved(Context context, String packageName) {
    }

    public void onPackageReplaced(Context context, String packageName) {
    }

    public void onPackageUpdateRemoved(Context context, String packageName) {
    }
}
