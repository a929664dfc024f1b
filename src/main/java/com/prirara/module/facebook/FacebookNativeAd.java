/*
 * Wraps whichever Facebook ad object was loaded behind the BaseNativeAd interface: a native ad
 * with its media and icon views, a banner AdView, or an interstitial. Listeners fill it through
 * the setters, and the overrides then choose what to do by which fields are non-null. Each
 * override still delegates to the base class. destroyAd destroys the native, banner and
 * interstitial objects and clears their references.
 */
package com.prirara.module.facebook;

import android.view.View;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.prirara.module.sdk.base.BaseNativeAd;

import java.util.List;

public final class FacebookNativeAd extends BaseNativeAd {
    private NativeAd nativeAd;
    private MediaView mediaView;
    private AdIconView adIconView;
    private AdView adView;
    private InterstitialAd interstitialAd;

    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public final void setAdIconView(AdIconView adIconView) {
        this.adIconView = adIconView;
    }

    public final void setAdView(AdView adView) {
        this.adView = adView;
    }

    public final void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void registerView(View adContainer, List<? extends View> clickViews) {
        // With no click views the three-argument form is used; otherwise the given list is also
        // passed as the clickable views. With no native ad, only the base class registers.
        if (clickViews == null || clickViews.isEmpty()) {
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(adContainer, mediaView, adIconView);
            }
        } else {
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(adContainer, mediaView, adIconView, (List) clickViews);
            }
        }
        super.registerView(adContainer, clickViews);
    }

    @Override
    public void unregisterView(View adContainer) {
        // Any Throwable from the SDK's unregister is dropped, so the base unregisterView still
        // runs.
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
        } catch (Throwable e) {
        }
        super.unregisterView(adContainer);
    }

    /**
     * Returns the first non-null of the native ad, the banner view and the interstitial, so a
     * wrapper holding more than one exposes the native ad.
     */
    @Override
    public Object getNativeAd() {
        if (nativeAd != null) return nativeAd;
        if (adView != null) return adView;
        if (interstitialAd != null) return interstitialAd;
        return null;
    }

    @Override
    public View getAdView() {
        // The media view takes priority over the banner view; with neither set, the base class
        // decides.
        if (mediaView != null) return mediaView;
        if (adView != null) return adView;
        return super.getAdView();
    }

    @Override
    public View getAdIconView() {
        return adIconView;
    }

    @Override
    public boolean isNativeAd() {
        return nativeAd != null;
    }

    @Override
    public void showAd(int networkId) {
        // show() is only attempted for an interstitial, and any Throwable is dropped so that
        // super.showAd runs regardless.
        try {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } catch (Throwable e) {
        }
        super.showAd(networkId);
    }

    @Override
    public void destroyAd(int from) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Nulling after destroy makes later getNativeAd and isNativeAd calls see no Facebook ad.
        // The icon view reference is not cleared.
        nativeAd = null;
        mediaView = null;
        if (adView != null) {
            adView.destroy();
        }
        adView = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;

        super.destroyAd(from);
    }

    @Override
    public boolean isBannerAd() {
        if (adView != null) return true;
        return super.isBannerAd();
    }

    @Override
    public long getCacheTime() {
        // 360000 * 60 is computed in int as 21,600,000, well within the int range, and is then
        // widened to long.
        return 360000 * 60;
    }
}
