/*
 * Loads one Facebook Audience Network native ad for a request and turns the result into a
 * NativeAdData for the request's response listener. The constructor notes the start time and
 * reports the request immediately. loadAd creates the SDK ad from the source key and subscribes
 * this object. On a successful load the holder receives the ad, a media view and an icon view,
 * plus the headline, body, call-to-action, social context and star rating copied from the ad, and
 * the listener is told the time elapsed since construction. Errors and clicks are forwarded with
 * the same holder.
 */
package com.prirara.module.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class NativeAdLoader implements NativeAdListener {

    private final Context                                context;
    private final AdRequestInfo<BaseNativeAd>            info;
    private final NativeAdData                           nativeAdData;
    private final Source                                 source;
    private final long                                   startTime;
    private       NativeAd                               nativeAd;
    /**
     * Created on the first accepted load and reused on later ones, so repeated loads hand the
     * holder the same views.
     */
    private       MediaView                              mediaView;
    private       AdIconView                             iconView;

    public NativeAdLoader(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.info = info;
        this.nativeAdData = new NativeAdData();
        source = info.getSource();
        // Start of the elapsed-time measure. The request is reported before loadAd is even called.
        startTime = System.currentTimeMillis();
        final INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdRequest(this.context, info);
        }
    }

    public final void loadAd() {
        nativeAd = new NativeAd(context, source.getKey());
        final NativeAd ad = this.nativeAd;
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
            // A null error is reported as code 0.
            listener.onFailedToLoad(context, info, nativeAdData, error == null ? 0 : error.getErrorCode(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the one currently held, for example one from an
        // earlier loadAd call whose ad has since been replaced.
        if (this.nativeAd == null || !this.nativeAd.equals(ad)) return;
        this.nativeAdData.responseTime = System.currentTimeMillis();
        this.nativeAdData.key = this.source.getKey();
        this.nativeAdData.setNativeAd(this.nativeAd);
        if (this.mediaView == null) {
            this.mediaView = new MediaView(this.context);
        }
        if (this.iconView == null) {
            this.iconView = new AdIconView(this.context);
        }
        this.nativeAdData.setMediaView(this.mediaView);
        this.nativeAdData.setIconView(this.iconView);
        final NativeAd ad2 = this.nativeAd;
        this.nativeAdData.title = ad2 == null ? null : ad2.getAdHeadline();
        final NativeAd ad3 = this.nativeAd;
        this.nativeAdData.desc = ad3 == null ? null : ad3.getAdBodyText();
        final NativeAd ad4 = this.nativeAd;
        this.nativeAdData.btnName = ad4 == null ? null : ad4.getAdCallToAction();
        final NativeAd ad5 = this.nativeAd;
        this.nativeAdData.btnDesc = ad5 == null ? null : ad5.getAdSocialContext();
        final NativeAd ad6 = this.nativeAd;
        NativeAdBase.Rating rating = ad6 == null ? null : ad6.getAdStarRating();
        // An absent rating is stored as 0f; otherwise the SDK's double value is narrowed to float.
        this.nativeAdData.rating = rating == null ? 0f : (float) rating.getValue();
        // The type depends only on the rating: 4.5 gives type 1, while a missing or zero rating
        // gives type 2.
        this.nativeAdData.type = this.nativeAdData.rating > 0 ? 1 : 2;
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

    /**
     * Media download completion and impressions are not forwarded.
     */
    @Override
    public void onMediaDownloaded(Ad ad) {
    }

}
