package com.prirara.module.mobpower;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the MobPower ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class MobPowerSdk {

    public static final MobPowerSdk INSTANCE = new MobPowerSdk();

    private MobPowerSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
