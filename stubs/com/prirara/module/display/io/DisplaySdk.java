package com.prirara.module.display.io;

import android.app.Application;
import android.content.Context;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

/**
 * Stand-in for the Display.io ad network module, which is not part of this tree: it loads nothing,
 * so it never has an ad to give.
 */
public final class DisplaySdk {

    public static final DisplaySdk INSTANCE = new DisplaySdk();

    private DisplaySdk() {
    }

    public void setAdRequestInfo(Context context, AdRequestInfo<BaseNativeAd> info) {
    }

    public void initialize(Application application) {
    }

    public BaseNativeAd getNativeAd(int mid, Source source, BaseNativeAd cached) {
        return null;
    }
}
