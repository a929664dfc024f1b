// Stand-in for the MoPub ad network module, which is not part of this tree: it loads nothing and answers
// every request with "no fill".
package com.prirara.module.mopub;

import android.content.Context;
import android.widget.ImageView;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;
import com.prirara.module.sdk.keep.Background;
import com.prirara.module.sdk.keep.Banner;

/**
 * Stand-in for the MoPub ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class MopubSdk {

    public static final MopubSdk INSTANCE = new MopubSdk();

    private MopubSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadInterstitialAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadBannerAd(Context context, Banner banner, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void doBackgroundTask(Background background) {
    }

    /**
     * The module is absent: no privacy icon is added.
     */
    public void addPrivacyInformationIcon(Context context, AdvData advData, ImageView icon) {
    }
}
