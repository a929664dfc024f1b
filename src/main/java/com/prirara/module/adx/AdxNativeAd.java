/*
 * Holds whichever Adx ad a load produced, either a native ad or a banner view, on top of the
 * shared BaseNativeAd behavior. View registration, lookups and teardown check which one is set and
 * forward to it before, or instead of, the base class. With neither set, the base class alone
 * handles views and destruction.
 */
package com.prirara.module.adx;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.adx.format.AdView;
import com.prirara.adx.format.NativeAd;
import com.prirara.module.sdk.base.BaseNativeAd;

import java.util.List;

public final class AdxNativeAd extends BaseNativeAd{


    private NativeAd nativeAd;
    private AdView adView;

    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void setAdView2(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void registerView(View adContainer, List<? extends View> clickView) {
        Intrinsics.checkParameterIsNotNull(adContainer,"adContainer");
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(adContainer, clickView);
        }
        super.registerView(adContainer, clickView);
    }

    @Override
    public void unregisterView(View adContainer) {
        Intrinsics.checkParameterIsNotNull(adContainer,"adContainer");
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        super.unregisterView(adContainer);
    }



    @Override
    public Object getNativeAd() {
        // Returns the native ad or null, so a banner load yields null here.
        return nativeAd != null ? nativeAd : null;

    }

    @Override
    public View getAdView() {
        return adView != null ? (View) adView : super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        return nativeAd != null;
    }

    @Override
    public void showAd(int index) {
        super.showAd(index);
    }

    @Override
    public void destroyAd(int imgCnt) {
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        // Both references are cleared after being destroyed, so later calls skip the ad objects
        // and the view getters fall back to the base class.
        nativeAd = null;
        if (adView != null) {
            adView.destroyAd();
        }
        adView = null;
        super.destroyAd(imgCnt);
    }

    @Override
    public boolean isBannerAd() {
        return adView != null ? true : super.isBannerAd();
    }

    @Override
    public long getCacheTime() {
        // Cached ads expire after 20 minutes: 1000 ms x 60 x 20 = 1,200,000 ms, computed in long
        // arithmetic through the 1000l literal.
        return 1000l * 60 * 20;
    }
}
