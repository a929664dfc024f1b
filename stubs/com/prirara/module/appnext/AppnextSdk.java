package com.prirara.module.appnext;

import android.content.Context;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Appnext ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class AppnextSdk {

    public static final AppnextSdk INSTANCE = new AppnextSdk();

    private AppnextSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadInterstitialAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }

    /**
     * No card: the module is absent, so it never has an ad to show.
     */
    public IContract.IAdvView<AdvData, AdvCardConfig> getNativeCardView(Context context, AdvData advData, AdvCardConfig config, int layoutId) {
        return null;
    }
}
