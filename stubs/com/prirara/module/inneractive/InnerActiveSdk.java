package com.prirara.module.inneractive;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Inneractive ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class InnerActiveSdk {

    public static final InnerActiveSdk INSTANCE = new InnerActiveSdk();

    private InnerActiveSdk() {
    }

    public void loadInterstitialAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
