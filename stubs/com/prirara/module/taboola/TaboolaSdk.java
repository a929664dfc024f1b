package com.prirara.module.taboola;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.ralrobex.stub.ModuleNoFill;

/**
 * Stand-in for the Taboola ad network module, which is not part of this tree: it loads nothing and
 * answers every request with "no fill".
 */
public final class TaboolaSdk {

    public static final TaboolaSdk INSTANCE = new TaboolaSdk();

    private TaboolaSdk() {
    }

    public void loadNativeAd(Context context, AdRequestInfo<BaseNativeAd> info) {
        ModuleNoFill.answer(context, info);
    }
}
