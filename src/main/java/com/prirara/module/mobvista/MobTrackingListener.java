/*
 * Receives Mintegral tracking events for a native request and ignores every one of them. Its only
 * behaviour is declining to take over the default loading dialog. MobvistaSdk attaches one per
 * request alongside MobNativeAdListener.
 */
package com.prirara.module.mobvista;

import android.content.Context;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.NativeListener;

/**
 * 渠道原生广告跟踪回调
 */
public final class MobTrackingListener implements NativeListener.NativeTrackingListener {

    private final Context context;
    private final AdRequestInfo<BaseNativeAd> info;

    public MobTrackingListener(Context context, AdRequestInfo<BaseNativeAd> info) {
        super();

        this.context = context;
        this.info = info;
    }

    /**
     * The loading, download and redirection callbacks are empty, so none of these events reach the
     * request listener.
     */
    @Override
    public void onDismissLoading(Campaign campaign) {
    }

    @Override
    public void onDownloadFinish(Campaign campaign) {
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    @Override
    public void onDownloadStart(Campaign campaign) {
    }

    @Override
    public boolean onInterceptDefaultLoadingDialog() {
        // Returning false leaves the SDK to show its own loading dialog.
        return false;
    }

    @Override
    public void onFinishRedirection(Campaign campaign, String msg) {
    }

    @Override
    public void onRedirectionFailed(Campaign campaign, String msg) {
    }

    @Override
    public void onShowLoading(Campaign campaign) {
    }

    @Override
    public void onStartRedirection(Campaign campaign, String msg) {
    }
}
