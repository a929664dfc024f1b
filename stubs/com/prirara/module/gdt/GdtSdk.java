// Stand-in for the GDT (Tencent) ad network module, which is not part of this tree: it loads nothing and answers "no fill".
package com.prirara.module.gdt;

import android.content.Context;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the GDT (Tencent) ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class GdtSdk {

    public static final GdtSdk INSTANCE = new GdtSdk();

    private GdtSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadAd(Context context, AdBuildInfo buildInfo, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }

    /**
     * No card: the module is absent, so it never has an ad to show.
     */
    public IContract.IAdvView<AdvData, AdvCardConfig> getExpressCardView(Context context, AdvData advData, AdvCardConfig config) {
        return null;
    }
}
