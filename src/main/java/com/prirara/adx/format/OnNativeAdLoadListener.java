package com.prirara.adx.format;

/**
 * The listener for a NativeAd instance been loaded.
 */
public interface OnNativeAdLoadListener {
    /**
     * Call registerViewForInteraction on it to bind clicks and start its session.
     */
    void onNativeAdLoad(NativeAd nativeAd);
}
