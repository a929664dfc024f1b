package com.prirara.module.mobpower;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;

/**
 * Stand-in for the MobPower ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class MobPowerSdk {

    public static final MobPowerSdk INSTANCE = new MobPowerSdk();

    private MobPowerSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        noFill(context, info);
    }

    private static void noFill(Context context, AdRequestInfo<BaseNativeAd> info) {
        if (info != null && info.getListener() != null) {
            info.getListener().onAdRequest(context, info);
            info.getListener().onFailedToLoad(context, info, new BaseNativeAd() { }, 3, 0L);
        }
    }
}
