/*
 * Loads one Facebook Audience Network native banner ad for a request and wraps it in a
 * NativeAdData for the request's response listener. Construction records the start time and
 * reports the request. loadAd builds the SDK ad from the source key and subscribes this object. A
 * successful load gives the holder the banner ad, an icon view and the ad's text and star rating,
 * and reports the time elapsed since construction. Failures and clicks are forwarded with the same
 * holder. Unlike the native loader, no media view is made and the type field is not set.
 */
package com.prirara.module.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class NativeBannerAdLoader implements NativeAdListener {

    private final Context                                context;
    private final AdRequestInfo<BaseNativeAd>            info;
    private final NativeAdData                           nativeAdData;
    private final Source                                 source;
    private final long                                   startTime;
    private       NativeBannerAd                         nativeBannerAd;
    /**
     * Created on the first accepted load and reused afterwards.
     */
    private       AdIconView                             iconView;

    public NativeBannerAdLoader(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.info = info;
        this.nativeAdData = new NativeAdData();
        source = info.getSource();
        startTime = System.currentTimeMillis();
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdRequest(this.context, info);
        }
    }

    public final void loadAd() {
        // Each call replaces the held ad, so only the newest one passes the check in onAdLoaded.
        nativeBannerAd = new NativeBannerAd(context, source.getKey());
        final NativeBannerAd ad = this.nativeBannerAd;
        if (ad != null) {
            ad.setAdListener(this);
        }
        if (ad != null) {
            ad.loadAd();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            // A missing error object is reported as code 0, and the time is measured from
            // construction, not from loadAd.
            listener.onFailedToLoad(context, info, nativeAdData, error == null ? 0 : error.getErrorCode(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for an ad other than the one currently held are dropped without telling the
        // listener.
        if (this.nativeBannerAd == null || !this.nativeBannerAd.equals(ad)) return;
        if (this.iconView == null) {
            this.iconView = new AdIconView(this.context);
        }
        this.nativeAdData.responseTime = System.currentTimeMillis();
        this.nativeAdData.key = this.source.getKey();
        this.nativeAdData.setNativeBannerAd(this.nativeBannerAd);
        this.nativeAdData.setIconView(this.iconView);
        final NativeBannerAd ad2 = this.nativeBannerAd;
        this.nativeAdData.title = ad2 == null ? null : ad2.getAdHeadline();
        final NativeBannerAd ad3 = this.nativeBannerAd;
        this.nativeAdData.desc = ad3 == null ? null : ad3.getAdBodyText();
        final NativeBannerAd ad4 = this.nativeBannerAd;
        this.nativeAdData.btnName = ad4 == null ? null : ad4.getAdCallToAction();
        final NativeBannerAd ad5 = this.nativeBannerAd;
        this.nativeAdData.btnDesc = ad5 == null ? null : ad5.getAdSocialContext();
        final NativeBannerAd ad6 = this.nativeBannerAd;
        NativeAdBase.Rating rating = ad6 == null ? null : ad6.getAdStarRating();
        // An absent rating is stored as 0f; otherwise the SDK's double value is narrowed to float.
        this.nativeAdData.rating = rating == null ? 0f : (float) rating.getValue();
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdLoaded(this.context, this.info, this.nativeAdData, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdClicked(this.context, this.info, this.nativeAdData);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

}
