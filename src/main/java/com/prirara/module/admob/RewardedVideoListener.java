/*
 * Relays rewarded-video callbacks for one RewardedVideoAd to the response listener of the current
 * request info. One holder is filled on each load with the response time, the key and the video
 * ad. The loading flag is cleared on load or failure and is exposed through getLoading, since
 * nothing here sets it to true. Request infos can be cached by mid and one chosen later with
 * switchInfo; every later callback then reports to that info's listener, while source stays the
 * one read in the constructor.
 */
package com.prirara.module.admob;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RewardedVideoListener implements RewardedVideoAdListener {

    private final Context context;
    private final RewardedVideoAd rewardedVideoAd;

    /**
     * Not final so switchInfo can swap it; all callbacks read it at call time.
     */
    private AdRequestInfo<BaseNativeAd> info;
    private final NativeAdHolder adData;
    private final Source source;

    /**
     * Set once, so the elapsed time of a later load is still counted from construction.
     */
    private final long startTime;
    private final AtomicBoolean loading;

    private final SparseArray<AdRequestInfo<BaseNativeAd>> infoMap;

    public RewardedVideoListener(Context context, RewardedVideoAd rewardedVideoAd, AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.rewardedVideoAd = rewardedVideoAd;
        this.info = info;

        this.adData = new NativeAdHolder(this.context);
        this.source = this.info.getSource();

        this.startTime = System.currentTimeMillis();
        this.loading = new AtomicBoolean(false);

        this.infoMap = new SparseArray<>();

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdRequest(this.context, this.info);
    }

    public final AtomicBoolean getLoading() {
        return this.loading;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        this.loading.set(false);

        this.adData.responseTime = System.currentTimeMillis();
        this.adData.key = this.source.getKey();
        this.adData.setRewardedVideoAd(this.rewardedVideoAd);

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdLoaded(this.context, this.info, this.adData, System.currentTimeMillis() - this.startTime);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        this.loading.set(false);

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onFailedToLoad(this.context, this.info, this.adData, errorCode, System.currentTimeMillis() - this.startTime);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        // Opening the video counts as its display, and leaving the app below counts as a click.
        if(listener != null) listener.onAdDisplayed(this.context, this.info, this.adData);
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdClicked(this.context, this.info, this.adData);
    }

    @Override
    public void onRewarded(RewardItem item) {
        // A null reward item is dropped without notifying the listener.
        if(item == null) return;

        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        // Only the holder, reward type and amount go to the listener, without context or info.
        if(listener != null) listener.onRewarded(this.adData, item.getType(), item.getAmount());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.info.getListener();
        if(listener != null) listener.onAdClosed(this.context, this.info, this.adData);
    }

    /**
     * Completion and start are not forwarded; onRewarded carries the reward.
     */
    @Override
    public void onRewardedVideoCompleted() {

    }

    public final void cacheInfo(AdRequestInfo<BaseNativeAd> info) {
        if(info != null) {
            // Keyed by mid, so caching a second info with the same mid replaces the first.
            this.infoMap.put(info.getMid(), info);
        }
    }

    // Switches to the cached request info for the given mid, keeping the current one if none is cached
    public final void switchInfo(int mid) {
        AdRequestInfo<BaseNativeAd> data = this.infoMap.get(mid);
        this.info = data == null ? this.info : data;
    }
}
