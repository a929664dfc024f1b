/*
 * Wraps whichever Google Mobile Ads object a load produced behind the BaseNativeAd interface,
 * using seven nullable slots filled through the setters. The query methods getNativeAd, getAdView,
 * isNativeAd and isBannerAd each check their slots in a fixed priority order. getAdView and
 * isBannerAd fall back to the base class when none of their slots is set. showAd, unregisterView
 * and destroyAd act on the held SDK objects first and then delegate to the base class. destroyAd
 * also nulls every slot, so later queries fall through to null, false or the base class.
 */
package com.prirara.module.admob;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.prirara.module.sdk.base.BaseNativeAd;

public final class NativeAdHolder extends BaseNativeAd {
    public final void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public final void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public final void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public final void setExpressAdView(NativeExpressAdView expressAdView) {
        this.expressAdView = expressAdView;
    }

    public final void setBannerAdView(AdView bannerAdView) {
        this.bannerAdView = bannerAdView;
    }

    public final void setPublisherAdView(PublisherAdView publisherAdView) {
        this.publisherAdView = publisherAdView;
    }

    public final void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    /**
     * The context must be non-null, because checkParameterIsNotNull throws otherwise; it is kept
     * for RewardedVideoAd.destroy(Context) in destroyAd.
     */
    public NativeAdHolder(Context context) {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    @Override
    public void unregisterView(View adContainer) {
        // Destroys the express view and rewarded ad but leaves both fields set, so getNativeAd and
        // getAdView can still return them until destroyAd nulls them.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(adContainer, "adContainer");
        if(this.expressAdView != null) {
            NativeExpressAdView expressView = this.expressAdView;
            if(expressView != null) {
                expressView.destroy();
            }
        }

        if(this.rewardedVideoAd != null) {
            RewardedVideoAd rewardedAd = this.rewardedVideoAd;
            if(rewardedAd != null) {
                rewardedAd.destroy();
            }
        }

        super.unregisterView(adContainer);
    }

    @Override
    public Object getNativeAd() {
        // Unified native wins over the other slots: if both nativeAd and bannerAdView are set,
        // nativeAd is returned. With no slot set the result is null, with no base-class fallback.
        Object result = null;
        if(this.unifiedNativeAd != null) {
            result = this.unifiedNativeAd;
        } else if(this.nativeAd != null) {
            result = this.nativeAd;
        } else if(this.interstitialAd != null) {
            result = this.interstitialAd;
        } else if(this.expressAdView != null) {
            result = this.expressAdView;
        } else if(this.bannerAdView != null) {
            result = this.bannerAdView;
        } else if(this.publisherAdView != null) {
            result = this.publisherAdView;
        } else if(this.rewardedVideoAd != null) {
            result = this.rewardedVideoAd;
        }

        return result;
    }

    @Override
    public View getAdView() {
        // Only the three view-backed kinds are views here; a holder with only a unified native ad
        // returns whatever the base class gives.
        Object result = null;
        if(this.expressAdView != null) {
            result = this.expressAdView;
        } else if(this.bannerAdView != null) {
            result = this.bannerAdView;
        } else if(this.publisherAdView != null) {
            result = this.publisherAdView;
        } else {
            result = super.getAdView();
        }

        return (View) result;
    }

    @Override
    public boolean isNativeAd() {
        // Interstitial, view-based and rewarded ads all count as not native here, even though
        // getNativeAd returns them.
        boolean result = this.nativeAd != null || this.unifiedNativeAd != null;
        return result;
    }

    @Override
    public void showAd(int moduleId) {
        // An interstitial, if held, is shown before the rewarded-ad step and the base showAd,
        // which both run in every case.
        if(this.interstitialAd != null) {
            InterstitialAd interstitial = this.interstitialAd;
            if(interstitial != null) {
                interstitial.show();
            }
        }

        GoogleSdk googleSdk = GoogleSdk.INSTANCE;
        RewardedVideoAd videoAd = this.rewardedVideoAd;
        // The rewarded ad is passed even when null; what happens then is up to
        // GoogleSdk.showRewardAd.
        googleSdk.showRewardAd(moduleId, videoAd);
        super.showAd(moduleId);
    }

    @Override
    public void destroyAd(int adid) {
        // Each slot with a destroy method is destroyed before it is cleared, while nativeAd and
        // interstitialAd are only dropped. The rewarded ad is destroyed with the stored context
        // here, unlike the no-argument destroy in unregisterView.
        if(this.unifiedNativeAd != null) {
            UnifiedNativeAd unifiedAd = this.unifiedNativeAd;
            if(unifiedAd != null) {
                unifiedAd.destroy();
            }

            this.unifiedNativeAd = (UnifiedNativeAd) null;
        }

        this.nativeAd = (NativeAd) null;
        this.interstitialAd = (InterstitialAd) null;
        if(this.expressAdView != null) {
            NativeExpressAdView expressView = this.expressAdView;
            if(expressView != null) {
                expressView.destroy();
            }

            this.expressAdView = (NativeExpressAdView) null;
        }

        if(this.bannerAdView != null) {
            AdView bannerView = this.bannerAdView;
            if(bannerView != null) {
                bannerView.destroy();
            }

            this.bannerAdView = (AdView) null;
        }

        if(this.publisherAdView != null) {
            PublisherAdView publisherView = this.publisherAdView;
            if(publisherView != null) {
                publisherView.destroy();
            }

            this.publisherAdView = (PublisherAdView) null;
        }

        if(this.rewardedVideoAd != null) {
            RewardedVideoAd rewardedAd = this.rewardedVideoAd;
            if(rewardedAd != null) {
                rewardedAd.destroy(this.context);
            }

            this.rewardedVideoAd = (RewardedVideoAd) null;
        }

        super.destroyAd(adid);
    }

    @Override
    public boolean isBannerAd() {
        // Banner, publisher and express views all count as banners; the base class decides only
        // when none of the three is set.
        boolean banner;
        if(this.bannerAdView != null) {
            banner = true;
        } else if(this.publisherAdView != null) {
            banner = true;
        } else {
            banner = this.expressAdView != null || super.isBannerAd();
        }

        return banner;
    }

    /**
     * These fields are written only by the setters and nulled only in destroyAd.
     */
    private NativeAd nativeAd;
    private UnifiedNativeAd unifiedNativeAd;
    private InterstitialAd interstitialAd;
    private NativeExpressAdView expressAdView;
    private AdView bannerAdView;
    private PublisherAdView publisherAdView;
    private RewardedVideoAd rewardedVideoAd;
    private final Context context;
}
