/*
 * Holds one AdInfo in a final field; NativeAdImpl treats a set holder as a native ad.
 */
package com.prirara.module.sdk.ad;

public final class AdInfoHolder {
    private final AdInfo adInfo;

    public AdInfoHolder(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public final AdInfo getAdInfo() {
        return this.adInfo;
    }
}
