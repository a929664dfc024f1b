/*
 * Stores the time an ad was shown in the key-value store under two keys, one per module id and one
 * per interval type of the source, so later code can read when either last showed an ad.
 */
package com.prirara.module.sdk.keep.data;

import android.content.Context;
import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.tools.common.KeyValueStore;

@Keep
public final class NativeAdHelper {
    public static final NativeAdHelper INSTANCE = new NativeAdHelper();

    private NativeAdHelper() {
    }

    /**
     * A null context or source fails the checks before anything is written; moduleId 3 writes the
     * key ad_show_time_mid_3.
     */
    public final void logAdShowTime(Context context, int moduleId, Source source) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(source, "source");
        // mid 曝光时间
        KeyValueStore.putLong(context, "ad_show_time_mid_" + moduleId, System.currentTimeMillis());
        // 全局时间间隔
        KeyValueStore.putLong(context, "ad_show_time_" + source.adIntervalType, System.currentTimeMillis());
    }
}
