/*
 * Gives the base ad framework a Unity ad object whose showAd asks the shared provider to play its
 * placement and then runs the base behaviour.
 */
package com.prirara.module.unity;

import com.prirara.module.sdk.base.BaseNativeAd;

public final class UnityNativeAd extends BaseNativeAd {

    @Override
    public Object getNativeAd() {
        return getSelf();
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }

    @Override
    public void showAd(int mid) {
        UnityAdsProvider.Companion.getInstance().showAd(mid, this);
        super.showAd(mid);
    }

    public UnityNativeAd getSelf() {
        return this;
    }
}
