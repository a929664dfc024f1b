/*
 * Handles the lifecycle callbacks of a native ad request: reporting the request and source, then
 * forwarding load, failure, display, click, close, reward and countdown events to the ad's own
 * AdListener. Load, failure, display and click also post an AdListenerEvent on the default
 * EventBus, keyed by the request's mid and source sid. Display additionally logs the show time
 * through NativeAdHelper. The listener is optional and every forward is skipped when it is null,
 * but the ad object and info.getSource() are dereferenced unconditionally.
 */
package com.prirara.module.sdk.base;

import android.content.Context;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.keep.data.NativeAdHelper;
import com.prirara.module.sdk.keep.event.AdListenerEvent;
import com.prirara.module.sdk.report.action.AdReportHelper;
import com.prirara.module.sdk.report.clicks.StatReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * 面向Native广告进行监听
 */

public abstract class NativeAdHandler<T extends BaseNativeAd> implements IBaseKit.INativeAdRequest, INativeAd.INativeAdResponse<T> {


    @Override
    public void onAdRequest(Context context, AdRequestInfo<T> info) {
        // Only reports the request through AdReportHelper; it does not touch any listener or post
        // an event.
        AdReportHelper.reportAdShow(context, info);
    }


    @Override
    public void onAdObtain(Context context, AdRequestInfo<T> info, T t) {
        // Reports the obtained source with the constant 7 together with the request's mid and
        // source.
        StatReporter.reportSource(context, 7, info.getMid(), info.getSource());
    }

    @Override
    public void onAdLoaded(Context context, AdRequestInfo<T> info, T nativeAd, long loadTime) {
        // getAdListener is called before any check, so nativeAd must be non-null here and in every
        // callback below.
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onAdLoaded();
        }

        // Success reports 1 and 1 in the two status slots, while the failure path reports 0 and
        // the error code.
        AdReportHelper.reportAdShowResult(context, info, 1, 1, loadTime);
        // A successful load posts the three-argument event with 0; info.getSource() must be
        // non-null or this line throws.
        EventBus.getDefault().post(new AdListenerEvent(info.getMid(), info.getSource().getSid(), 0));
    }

    @Override
    public void onFailedToLoad(Context context, AdRequestInfo<T> info, T nativeAd, int errorCode, long loadTime) {
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onError();
        }

        AdReportHelper.reportAdShowResult(context, info, 0, errorCode, loadTime);
        // Failure uses the four-argument constructor, passing the error code and then 3.
        EventBus.getDefault().post(new AdListenerEvent(info.getMid(), info.getSource().getSid(), errorCode, 3));
    }

    @Override
    public void onAdContentLoad(Context context, AdRequestInfo<T> info, int flag, int error, int contentLength, long loadTime) {
        AdReportHelper.reportAdTypeResult(context, info, flag, error, contentLength, loadTime);
    }

    @Override
    public void onAdDisplayed(Context context, AdRequestInfo<T> info, T nativeAd) {

        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onAdDisplayed();
        }

        EventBus.getDefault().post(new AdListenerEvent(info.getMid(), info.getSource().getSid(), 1));
        // The show time is logged only on display, after the event is posted.
        NativeAdHelper.INSTANCE.logAdShowTime(context, info.getMid(), info.getSource());
    }

    @Override
    public void onAdClicked(Context context, AdRequestInfo<T> info, T nativeAd) {
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onAdClicked();
        }
        EventBus.getDefault().post(new AdListenerEvent(info.getMid(), info.getSource().getSid(), 2));
    }

    @Override
    public void onAdClosed(Context context, AdRequestInfo<T> info, T nativeAd) {
        // Close, reward and tick are only forwarded to the listener; they produce no report and no
        // EventBus event.
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onRewarded(T nativeAd, String type, int amount) {
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onRewarded(type, amount);
        }
    }

    @Override
    public void onAdTick(T nativeAd, AdRequestInfo<T> info, long millisUntilFinished) {
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onAdTick(millisUntilFinished);
        }
    }

    /**
     * Left empty, so removing a request has no effect unless a subclass overrides it.
     */
    @Override
    public void onAdRequestRemove(Context context, AdRequestInfo<T> info) {

    }
}
