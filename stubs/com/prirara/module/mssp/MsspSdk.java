package com.prirara.module.mssp;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdBuildInfo;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the MSSP (Baidu) ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class MsspSdk {

    public static final MsspSdk INSTANCE = new MsspSdk();

    private MsspSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
    public void loadAd(Context context, AdBuildInfo buildInfo, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
