package com.prirara.module.sdk.support.data.realtime;

import android.content.Context;
import android.webkit.WebView;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.support.data.nad.NativeAdData;

/**
 * Relays the lifecycle of one ad request to the listener held by the request info. Each callback
 * does nothing when that listener is null.
 */
public class AdRequestTracker implements IBaseKit.INativeAdRequest {

    private Context context;
    private final AdRequestInfo<BaseNativeAd> requestInfo;
    private final Source source;
    private final long startTime;
    private NativeAdData adData;

    /**
     * Creating the tracker marks the start of the request. onAdRequest fires here, and startTime
     * set here is the base for every later duration.
     */
    public AdRequestTracker(Context context, AdRequestInfo<BaseNativeAd> info) {
        this.adData = new NativeAdData();
        this.context = context;
        this.requestInfo = info;
        this.source = info.getSource();
        this.startTime = System.currentTimeMillis();
        if (info.getListener() != null) {
            info.getListener().onAdRequest(context, info);
        }
    }

    public void onLoaded(WebView webView) {
        adData.responseTime = System.currentTimeMillis();
        adData.key = source.getKey();
        adData.webView = webView;
        if (requestInfo.getListener() != null) {
            // The duration is measured from construction. For example, created at 1000 ms and
            // loaded at 1450 ms reports 450.
            requestInfo.getListener().onAdLoaded(context, requestInfo, adData, System.currentTimeMillis() - startTime);
        }
    }

    public void onFailed(int errCode, String errMsg) {
        if (requestInfo.getListener() != null) {
            requestInfo.getListener().onFailedToLoad(context, requestInfo, adData, errCode, System.currentTimeMillis() - startTime);
        }
    }

    public void onDisplayed() {
        if (requestInfo.getListener() != null) {
            requestInfo.getListener().onAdDisplayed(context, requestInfo, adData);
        }
    }

    public void onClicked() {
        if (requestInfo.getListener() != null) {
            requestInfo.getListener().onAdClicked(context, requestInfo, adData);
        }
    }
}
