/*
 * Gives every IAdListener callback an empty body, so a subclass overrides only the events it
 * needs. Extending Stub makes each instance a Binder that can be passed to another process.
 */
package com.prirara.module.inset;

import android.support.annotation.Keep;

@Keep
public class AdListenerAdapter extends IAdListener.Stub {
    @Override
    public void onAdLoaded(int adId) {
    }

    @Override
    public void onError(int adId) {
    }

    @Override
    public void onAdDisplayed(int adId) {
    }

    @Override
    public void onAdClicked(int adId) {
    }

    @Override
    public void onAdClosed(int adId) {
    }

    @Override
    public void onRewarded(int adId, String type, int amount) {
    }
}
