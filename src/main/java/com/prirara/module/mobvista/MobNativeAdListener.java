/*
 * Receives load results for one native request and turns them into a MobNativeAd for the request's
 * listener. Construction stamps the start time and reports the request at once, so it belongs just
 * before the handler loads. Every later callback reports elapsed time from that stamp. The same
 * MobNativeAd instance is filled and passed on load, failure and click.
 */
package com.prirara.module.mobvista;

import android.content.Context;

import kotlin.collections.CollectionsKt;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;

/**
 * 渠道原生广告加载回调
 */
public final class MobNativeAdListener implements NativeListener.NativeAdListener {

    private final Context context;
    private final MtgNativeHandler nativeHandler;
    private final AdRequestInfo<BaseNativeAd> info;
    private final MobNativeAd nativeAd;
    private final Source source;
    private final long startTime;

    /**
     * Created on the first successful load and reused if the handler reports another load.
     */
    private MTGMediaView mediaView;

    public MobNativeAdListener(Context context, MtgNativeHandler nativeHandler, AdRequestInfo<BaseNativeAd> info) {
        super();

        this.context = context;
        this.nativeHandler = nativeHandler;
        this.info = info;

        this.nativeAd = new MobNativeAd();
        this.source = info.getSource();

        this.startTime = System.currentTimeMillis();
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdRequest(context, info);
        }
    }

    @Override
    public void onAdLoaded(List<? extends Campaign> campaigns, int type) {
        if (campaigns != null) {
            // Only the first campaign is used, which matches the ad_num of 1 that MobvistaSdk
            // requests. A null or empty list reports nothing, so the request listener gets neither
            // a load nor a failure.
            Campaign campaign = CollectionsKt.firstOrNull(campaigns);
            if (campaign != null) {

                nativeAd.responseTime = System.currentTimeMillis();
                nativeAd.pkg = campaign.getPackageName();

                // The source key is the unit id the request was built with.
                nativeAd.key = source.getKey();
                nativeAd.setCampaign(campaign);
                nativeAd.setNativeHandler(nativeHandler);

                if (mediaView == null) {
                    mediaView = new MTGMediaView(context);
                }
                // The media view is bound to this campaign before it is handed to the ad, and
                // MobCardViewHolder later receives it through getAdView.
                mediaView.setNativeAd(campaign);
                nativeAd.setMediaView(mediaView);

                if (campaign instanceof CampaignEx) {
                    // Only CampaignEx exposes a click URL; other campaigns leave openUrl
                    // unchanged.
                    nativeAd.openUrl = ((CampaignEx) campaign).getClickURL();
                }

                nativeAd.title = campaign.getAppName();
                nativeAd.desc = campaign.getAppDesc();
                nativeAd.icon = campaign.getIconUrl();
                nativeAd.creatives = campaign.getImageUrl();
                nativeAd.rating = (float) campaign.getRating();

                INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
                if (listener != null) {
                    // Elapsed time is in milliseconds since construction. For example, created at
                    // 1000 and loaded at 1350 gives 350.
                    listener.onAdLoaded(context, info, nativeAd, System.currentTimeMillis() - startTime);
                }
            }
        }
    }

    @Override
    public void onAdLoadError(String msg) {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            // The error message is dropped and the code is always 0, so downstream code receives
            // no detail about the failure.
            listener.onFailedToLoad(context, info, nativeAd, 0, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onAdClick(Campaign campaign) {

        INativeAd.INativeAdResponse<BaseNativeAd> listener = info.getListener();
        if (listener != null) {
            listener.onAdClicked(context, info, nativeAd);
        }
    }

    /**
     * Frame loads and impression logging are ignored.
     */
    @Override
    public void onAdFramesLoaded(List<? extends Frame> list) {
    }

    @Override
    public void onLoggingImpression(int type) {
    }
}
