/*
 * Holds whichever Facebook Audience Network ad a loader produced (native, native banner, banner
 * view or interstitial) behind the BaseNativeAd interface used by the rest of the module. Loaders
 * fill it through the setters and text fields. Display code then calls registerView, showAd,
 * unregisterView and destroyAd, each of which acts on the SDK objects that are set and then defers
 * to the base class. Query methods pick a result by checking fields in a fixed order, and
 * destroyAd clears the ad fields so those queries report nothing afterwards.
 */
package com.prirara.module.facebook;

import android.view.View;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.prirara.module.sdk.base.BaseNativeAd;

import java.util.List;

public final class NativeAdData extends BaseNativeAd {
    private NativeAd          nativeAd;
    private MediaView         mediaView;
    private AdIconView        iconView;
    private NativeBannerAd    nativeBannerAd;
    private AdView            adView;
    private InterstitialAd    interstitialAd;

    @Override
    public long getCacheTime() {
        // One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
        return 60 * 60 * 1000;
    }

    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public final void setIconView(AdIconView adIconView) {
        this.iconView = adIconView;
    }

    public final void setNativeBannerAd(NativeBannerAd nativeBannerAd) {
        this.nativeBannerAd = nativeBannerAd;
    }

    public final void setAdView(AdView adView) {
        this.adView = adView;
    }

    public final void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }


    @Override
    public void registerView(View adContainer, List<? extends View> clickViews) {
        // With no click views, the SDK gets only the container and the media and icon views. With
        // a list, that list is passed so the SDK attaches clicks to those views. The base class is
        // notified in both cases.
        if (clickViews == null || clickViews.isEmpty()) {
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(adContainer, mediaView, iconView);
            }
            if (nativeBannerAd != null) {
                nativeBannerAd.registerViewForInteraction(adContainer, (MediaView) iconView);
            }
        } else {
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(adContainer, mediaView, (MediaView) iconView, (List) clickViews);
            }
            if (nativeBannerAd != null) {
                nativeBannerAd.registerViewForInteraction(adContainer, (MediaView) iconView, (List) clickViews);
            }
        }
        super.registerView(adContainer, clickViews);
    }

    @Override
    public void unregisterView(View adContainer) {
        // Anything the SDK throws while unregistering is swallowed, so the base class unregister
        // still runs.
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
            if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
            }
        } catch (Throwable ignored) {
        }
        super.unregisterView(adContainer);
    }


    @Override
    public Object getNativeAd() {
        // Checked in the order native, native banner, banner view, interstitial. The first
        // non-null one is returned, or null when none is set.
        if (nativeAd != null) {
            return nativeAd;
        }
        if (nativeBannerAd != null) {
            return nativeBannerAd;
        }
        if (adView != null) {
            return adView;
        }
        if (interstitialAd != null) {
            return interstitialAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        // The media view takes precedence over a banner view. With neither set, the base class
        // decides.
        if (mediaView != null) {
            return mediaView;
        }
        if (adView != null) {
            return adView;
        }
        return super.getAdView();
    }

    @Override
    public View getAdIconView() {
        return iconView;
    }

    @Override
    public boolean isNativeAd() {
        return nativeAd != null || nativeBannerAd != null;
    }

    @Override
    public void showAd(int position) {
        try {
            // Only an interstitial is shown here. Errors from the SDK are swallowed and the base
            // class showAd is always called.
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } catch (Throwable ignored) {
        }
        super.showAd(position);
    }

    @Override
    public void destroyAd(int position) {
        // Each SDK object is destroyed and its field cleared, the media view before the native ad,
        // so getNativeAd, isNativeAd and isBannerAd give their empty results afterwards. iconView
        // is left set.
        final MediaView oldMediaView = this.mediaView;
        if (oldMediaView != null) {
            oldMediaView.destroy();
        }
        this.mediaView = null;

        final NativeAd oldAd = this.nativeAd;
        if (oldAd != null) {
            oldAd.destroy();
        }
        this.nativeAd = null;

        final NativeBannerAd oldBannerAd = this.nativeBannerAd;
        if (oldBannerAd != null) {
            oldBannerAd.destroy();
        }
        this.nativeBannerAd = null;

        final AdView oldAdView = this.adView;
        if (oldAdView != null) {
            oldAdView.destroy();
        }
        this.adView = null;

        final InterstitialAd oldInterstitialAd = this.interstitialAd;
        if (oldInterstitialAd != null) {
            oldInterstitialAd.destroy();
        }
        this.interstitialAd = null;

        super.destroyAd(position);
    }

    @Override
    public boolean isBannerAd() {
        return this.adView != null || super.isBannerAd();
    }
}
