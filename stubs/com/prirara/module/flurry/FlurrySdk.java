package com.prirara.module.flurry;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Flurry ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class FlurrySdk {

    public static final FlurrySdk INSTANCE = new FlurrySdk();

    private FlurrySdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
