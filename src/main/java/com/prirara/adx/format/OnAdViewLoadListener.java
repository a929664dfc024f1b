package com.prirara.adx.format;

/**
 * The listener for a AdView instance been loaded.
 */
public interface OnAdViewLoadListener {
    /**
     * The AdView is a FrameLayout, so it must be added to a layout to appear.
     */
    void onAdViewLoad(AdView adView);
}
