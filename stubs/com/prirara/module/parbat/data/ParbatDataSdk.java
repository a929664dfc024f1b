package com.prirara.module.parbat.data;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Parbat data ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class ParbatDataSdk {

    public static final ParbatDataSdk INSTANCE = new ParbatDataSdk();

    private ParbatDataSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
