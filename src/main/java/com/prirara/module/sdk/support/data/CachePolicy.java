package com.prirara.module.sdk.support.data;

import com.prirara.module.sdk.base.BaseNativeAd;

/**
 * How long a loaded ad of a network may be kept: the ad's own time, else the default.
 */
public final class CachePolicy {

    private CachePolicy() {
    }

    public static long getCacheDuration(int sid, long cacheTime) {
        return cacheTime > 0 ? cacheTime : BaseNativeAd.DEFAULT_CACHE_TIME;
    }
}
