package com.prirara.module.applovin;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the AppLovin ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class ApplovinSdk {

    public static final ApplovinSdk INSTANCE = new ApplovinSdk();

    private ApplovinSdk() {
    }

    public void loadInterstitialAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
