/*
 * Turns an AdView's load, failure and click events into calls on the request's INativeAdResponse
 * listener. The constructor records the start time and the ad's format code, then reports the
 * request at once. onLoaded and onFailed report the elapsed time and the outcome. onLoaded also
 * fills the NativeAdImpl that it and onClicked hand to the listener. The listener is read from
 * requestInfo on every event and is skipped when null.
 */
package com.prirara.module.sdk.ad;

import android.content.Context;

import kotlin.text.StringsKt;

import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

public final class NativeAdLoadCallback extends AdLoadCallback {
    private final Context context;
    private final AdView adView;
    private final AdRequestInfo<BaseNativeAd> requestInfo;
    private NativeAdImpl nativeAd;
    private final Source source;
    private final long startTime;
    private final int formatValue;

    public NativeAdLoadCallback(Context context,
                                AdView adView,
                                AdRequestInfo<BaseNativeAd> info) {
        this.context = context;
        this.adView = adView;
        this.requestInfo = info;
        this.nativeAd = new NativeAdImpl();

        this.source = this.requestInfo.getSource();
        this.startTime = System.currentTimeMillis();

        // adView.getAdInfo() must not be null here. A format of "3" gives formatValue 3, while
        // null or text that is not an integer, such as "x", gives 0.
        String format = this.adView.getAdInfo().getFormat();
        Integer parsed;
        if (format != null && (parsed = StringsKt.toIntOrNull(format)) != null) {
            parsed.intValue();
        } else {
            parsed = 0;
        }

        this.formatValue = parsed;
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.requestInfo.getListener();
        // Runs from inside the constructor, after every field has been assigned.
        if (listener != null) {
            listener.onAdRequest(this.context, this.requestInfo);
        }

    }

    @Override
    public void onLoaded() {
        // Elapsed time in milliseconds: a start at 1000 and a load at 1450 give 450. On success, 1
        // and 1 are passed where onFailed passes 0 and the error code.
        long elapsed = System.currentTimeMillis() - this.startTime;
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.requestInfo.getListener();
        if (listener != null) {
            listener.onAdContentLoad(
                    this.context, this.requestInfo, this.formatValue, 1, 1, elapsed);
        }

        // Only the AdView is attached here, so the delivered NativeAdImpl answers getNativeAd and
        // getAdView with this view. responseTime and key are set before onAdLoaded so the listener
        // sees them.
        this.nativeAd.setAdView4(this.adView);
        this.nativeAd.responseTime = System.currentTimeMillis();
        this.nativeAd.key = this.source.getKey();
        INativeAd.INativeAdResponse<BaseNativeAd> loadedListener = this.requestInfo.getListener();
        if (loadedListener != null) {
            loadedListener.onAdLoaded(
                    this.context, this.requestInfo, this.nativeAd, this.adView.getAdInfo().getLoadTime()
            );
        }

    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        long elapsed = System.currentTimeMillis() - this.startTime;
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.requestInfo.getListener();
        if (listener != null) {
            listener.onAdContentLoad(
                    this.context, this.requestInfo, this.formatValue, 0, errCode, elapsed
            );
        }

    }

    @Override
    public void onClicked() {
        INativeAd.INativeAdResponse<BaseNativeAd> listener = this.requestInfo.getListener();
        if (listener != null) {
            listener.onAdClicked(this.context, this.requestInfo, this.nativeAd);
        }

    }

}
