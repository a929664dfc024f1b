/*
 * Base callback for ad events whose methods are all empty, so subclasses override only what they
 * need; @Keep keeps it through code shrinking.
 */
package com.prirara.module.sdk;

import android.support.annotation.Keep;

@Keep
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdDisplayed() {
    }

    public void onAdLoaded() {
    }

    public void onAdTick(long time) {
    }

    public void onError() {
    }

    public void onRewarded(String rewardType, int rewardAmount) {
    }
}
