package com.prirara.module.duapps;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the DU Ad Platform ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class DuappSdk {

    public static final DuappSdk INSTANCE = new DuappSdk();

    private DuappSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
