/*
 * Presents one loaded ad to BaseNativeAd callers, backed either by an AdInfoHolder for a native ad
 * or by an AdView for a banner. Each override checks the holder or the view and falls back to the
 * base class or null when neither applies. When both are set, getNativeAd and getAdInfo use the
 * holder, while getAdView and isBannerAd use the view.
 */
package com.prirara.module.sdk.ad;

import android.view.View;

import com.prirara.module.sdk.base.BaseNativeAd;

public final class NativeAdImpl extends BaseNativeAd {

    private AdInfoHolder infoHolder;

    private AdView adView;

    public final void setInfoHolder(AdInfoHolder infoHolder) {
        this.infoHolder = infoHolder;
    }

    public final void setAdView4(AdView adView) {
        this.adView = adView;
    }

    @Override
    public Object getNativeAd() {
        // The holder takes precedence over the view; null is returned when neither has been set.
        AdInfoHolder holder = this.infoHolder;
        if (holder != null) {
            return this.infoHolder;
        } else {
            AdView view = this.adView;
            return view != null ? this.adView : null;
        }

    }

    @Override
    public View getAdView() {
        AdView view = this.adView;
        if (view != null) {
            return (View)view;
        } else {
            return super.getAdView();
        }

    }

    @Override
    public boolean isNativeAd() {
        return this.infoHolder != null;
    }

    /**
     * True whenever an AdView is set, even if a holder is also set.
     */
    @Override
    public boolean isBannerAd() {
        AdView view = this.adView;
        if (view != null) {
            return view != null;
        } else {
            return super.isBannerAd();
        }

    }

    @Override
    public void destroyAd(int resultCode) {
        // destroyWebView runs before super.destroyAd, and only when a view has been set.
        AdView view = this.adView;
        if (view != null) {
            view.destroyWebView();
        }

        super.destroyAd(resultCode);
    }

    /**
     * Uses the same precedence as getNativeAd: the holder's AdInfo if a holder is set, else the
     * view's AdInfo, else null.
     */
    public final AdInfo getAdInfo() {
        AdInfo info = null;
        if (this.infoHolder!= null) {
            if (this.infoHolder != null) {
                info = this.infoHolder.getAdInfo();
            }
            return info;
        } else {
            AdView view = this.adView;
            if (view != null) {
                if (view != null) {
                    info = view.getAdInfo();
                }
                return info;
            } else {
                return null;
            }
        }
    }

}
