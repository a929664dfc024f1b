package com.prirara.module.altamob;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Altamob ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class AltamobSdk {

    public static final AltamobSdk INSTANCE = new AltamobSdk();

    private AltamobSdk() {
    }

    public void loadInterstitialAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadBannerAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
