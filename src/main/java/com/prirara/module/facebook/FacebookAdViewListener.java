/*
 * Adapts the Facebook ads SDK callbacks for one banner AdView to the module's request listener,
 * wrapping that view in a FacebookNativeAd held for the listener's lifetime. Construction records
 * the start time and reports the request. Load and error then report the elapsed time since then,
 * while clicks and impressions are forwarded as they arrive.
 */
package com.prirara.module.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class FacebookAdViewListener implements AdListener {
    private final Context context;
    private final AdView adView;
    private final AdRequestInfo<BaseNativeAd> info;
    private final FacebookNativeAd ad = new FacebookNativeAd();
    private final Source source;
    private final long requestStartTime;

    public FacebookAdViewListener(Context context, AdView adView, AdRequestInfo<BaseNativeAd> info) {
        super();
        this.context = context;
        this.adView = adView;
        this.info = info;
        source = info.getSource();
        requestStartTime = System.currentTimeMillis();
        if (info.getListener() != null) info.getListener().onAdRequest(context, info);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (info.getListener() != null) {
            info.getListener().onFailedToLoad(context, info, this.ad, adError.getErrorCode(), System.currentTimeMillis() - requestStartTime);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.ad.responseTime = System.currentTimeMillis();
        this.ad.key = source.getKey();
        // The AdView given at construction is stored, not the Ad argument, so this listener has to
        // be attached to that same view.
        this.ad.setAdView(adView);
        if (info.getListener() != null) info.getListener().onAdLoaded(context, info, this.ad, System.currentTimeMillis() - requestStartTime);
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (info.getListener() != null) info.getListener().onAdClicked(context, info, this.ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Facebook's impression callback is mapped to onAdDisplayed, because this listener has no
        // separate displayed event.
        if (info.getListener() != null) info.getListener().onAdDisplayed(context, info, this.ad);
    }

}
