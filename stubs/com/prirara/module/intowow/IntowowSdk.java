package com.prirara.module.intowow;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Intowow ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class IntowowSdk {

    public static final IntowowSdk INSTANCE = new IntowowSdk();

    private IntowowSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
