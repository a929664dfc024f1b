package com.ralrobex.stub;

import android.content.Context;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;

/**
 * The answer of every ad network module stand-in (stubs/com/prirara/module/*): the request is seen and
 * fails with "no fill".
 */
public final class ModuleNoFill {

    private ModuleNoFill() {
    }

    public static void answer(Context context, AdRequestInfo<BaseNativeAd> info) {
        if (info != null && info.getListener() != null) {
            info.getListener().onAdRequest(context, info);
            info.getListener().onFailedToLoad(context, info, new BaseNativeAd() { }, 3, 0L);
        }
    }
}
