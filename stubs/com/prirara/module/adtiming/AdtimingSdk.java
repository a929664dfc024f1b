package com.prirara.module.adtiming;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Adtiming ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class AdtimingSdk {

    public static final AdtimingSdk INSTANCE = new AdtimingSdk();

    private AdtimingSdk() {
    }

    public void loadInterstitialAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
