/*
 * Handles the onUserPresent callback from ReceiverCallback by asking the ScreenLockAdHelper
 * instance to show its ad with the given context. Every other callback is overridden with an empty
 * body, so those events cause nothing here.
 */
package com.prirara.module.ads.tools;

import android.content.Context;

import com.prirara.module.ads.card.ScreenLockAdHelper;
import com.prirara.module.kit.adapter.ReceiverCallback;

public class UserPresentReceiver extends ReceiverCallback {

    @Override
    public void onUserPresent ( Context context ) {
        // No state or rate limit is kept in this class; each call is passed straight to the
        // helper's showAd.
        ScreenLockAdHelper.Companion.getInstance ().showAd ( context );
    }

    /**
     * The remaining overrides ignore their arguments, such as battery level, charging state or
     * package name.
     */
    @Override
    public void onDateChanged ( Context context ) {

    }

    @Override
    public void onTimeTick ( Context context ) {

    }

    @Override
    public void onTimeChanged ( Context context ) {

    }

    @Override
    public void onBatteryChanged ( Context context , int level , boolean charging ) {

    }

    @Override
    public void onPackageAdd ( Context context , String packageName ) {

    }

    @Override
    public void onPackageReplaced ( Context context , String packageName ) {

    }

    @Override
    public void onPackageRemoved ( Context context , String packageName ) {

    }

    @Override
    public void onPackageUpdateRemoved ( Context context , String packageName ) {

    }

    @Override
    public void onTimezoneChanged ( Context context ) {

    }

    @Override
    public void onPowerConnected ( Context context , boolean isAcPoser ) {

    }

    @Override
    public void onPowerDisconnected ( Context context , boolean isAcPoser ) {

    }

    @Override
    public void onMobileConnected ( Context context ) {

    }

    @Override
    public void onWifiConnected ( Context context ) {

    }

    @Override
    public void onScreenOn ( Context context ) {

    }

    @Override
    public void onScreenOff ( Context context ) {

    }
}
