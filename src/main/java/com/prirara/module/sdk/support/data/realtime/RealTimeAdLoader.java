package com.prirara.module.sdk.support.data.realtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prirara.module.kit.tools.SystemKit;
import com.prirara.module.sdk.ad.AdInfo;
import com.prirara.module.sdk.ad.AdInfoHolder;
import com.prirara.module.sdk.ad.AdView;
import com.prirara.module.sdk.ad.NativeAdImpl;
import com.prirara.module.sdk.ad.NativeAdLoadCallback;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.report.clicks.StatReporter;
import com.prirara.module.sdk.request.HttpRequestDispatcher;
import com.prirara.module.sdk.request.api.Headers2;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.impl.HttpHeaders;
import com.prirara.module.sdk.request.impl.RealRequest;
import com.prirara.module.sdk.request.impl.RequestBody2;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.sdk.model.AdParser;
import com.prirara.module.sdk.sdk.model.AdRequest2;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.Charsets;

/**
 * Sends one real-time ad request and delivers the result to the listener of the request info.
 * Category 1 becomes a native ad and category 4 becomes an AdView.
 */
public final class RealTimeAdLoader implements NetworkApi.ResponseCallback {

    private final Context context;
    private final AdRequest2 realTime;
    private final AdRequestInfo<BaseNativeAd> requestInfo;
    private final Source source;
    private final long startTime;
    private final Handler handler;

    private AdInfo adResponse;
	private AdView adView;
    private NativeAdImpl nativeAd;

    public RealTimeAdLoader(Context context, AdRequest2 realTime, AdRequestInfo<BaseNativeAd> requestInfo) {
        this.nativeAd = new NativeAdImpl();
        this.context = context;
        this.realTime = realTime;
        this.requestInfo = requestInfo;
        this.source = requestInfo.getSource();
        this.startTime = System.currentTimeMillis();
        // Bound to the main looper so that AdView is always created on the UI thread, whatever
        // thread the response arrives on.
        this.handler = new Handler(Looper.getMainLooper());


        // request ad
        INativeAd.INativeAdResponse<BaseNativeAd> listener = requestInfo.getListener();
        if (listener != null) {
            listener.onAdRequest(this.context, requestInfo);
        }
    }

    public final void sendRequest() {

        // The request URL is taken from realTime.key.
        String url = realTime.key;
        Headers2 headers = HttpHeaders.of(buildHeaders(realTime));
        RealRequest.Builder builder = new RealRequest.Builder();
        builder.setUrl(url).setTag("real_time").setHeaders(headers);
        fillRequest(builder, realTime);

        HttpRequestDispatcher.getInstance().dispatch(builder.build(), this);
    }

    @Override
    public void onSuccess(byte[] bytes) {
        try {
            String content = new String(bytes, Charsets.UTF_8);
            adResponse = AdParser.parse2(realTime, content);

            // A null or empty parse result counts as a failure, and source.getSid() is reported as
            // its code.
            if (adResponse == null || !adResponse.hasContent()) {
                INativeAd.INativeAdResponse<BaseNativeAd> listener = requestInfo.getListener();
                if (listener != null) {
                    listener.onFailedToLoad(context, requestInfo, nativeAd, source.getSid(), System.currentTimeMillis() - startTime);
                }
                return;
            }

            Integer category = adResponse != null ? adResponse.getFormatCategory() : null;
            // Any other category, or none, is reported as a load failure.
            if (category != null && category == 1) {

                nativeAd.responseTime = System.currentTimeMillis();
                nativeAd.key = source.getKey();

                nativeAd.setInfoHolder(new AdInfoHolder(adResponse));

                INativeAd.INativeAdResponse<BaseNativeAd> listener = requestInfo.getListener();
                if (listener != null) {
                    listener.onAdLoaded(context, requestInfo, nativeAd, System.currentTimeMillis() - startTime);
                }

            } else if (category != null && category == 4) {
                if (adResponse != null) {
                    // Load time is recorded before posting, so it excludes the wait for the main
                    // thread.
                    adResponse.setLoadTime(System.currentTimeMillis() - startTime);
                }
                // show adView ad on the UI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAdView(adResponse);
                    }
                });
            } else {
                INativeAd.INativeAdResponse<BaseNativeAd> listener = requestInfo.getListener();
                if (listener != null) {
                    listener.onFailedToLoad(context, requestInfo, nativeAd, source.getSid(), System.currentTimeMillis() - startTime);
                }
            }

        } catch (Throwable e) {
            // Any exception thrown while decoding, parsing or inside onAdLoaded is reported here
            // as a load failure.
            INativeAd.INativeAdResponse<BaseNativeAd> listener = requestInfo.getListener();
            if (listener != null) {
                listener.onFailedToLoad(context, requestInfo, nativeAd, source.getSid(), System.currentTimeMillis() - startTime);
            }
        }
    }

    @Override
    public void onFailure(String reason, int code) {
        // The network failure code goes to StatReporter first and is then passed to the listener
        // as the failure code.
        StatReporter.getInstance().reportErrorCode(context, 6, requestInfo.getMid(), code);

        INativeAd.INativeAdResponse<BaseNativeAd> listener = requestInfo.getListener();
        if (listener != null) {
            listener.onFailedToLoad(context, requestInfo, nativeAd, code, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * When realTime.params exists, User-Agent is written into that same map and the map is
     * returned, so it keeps the header. Otherwise a new map is used. An empty user agent adds no
     * header.
     */
    private Map<String, String> buildHeaders(AdRequest2 realTime) {
        if (((realTime == null) ? null : realTime.params) != null) {
            String ua = SystemKit.getUserAgent(MagicSdk.getAppContext());
            if (!TextUtils.isEmpty(ua)) {
                realTime.params.put("User-Agent", ua);
            }

            return realTime.params;
        } else {
            Map<String, String> headers = new HashMap<>();
            String ua = SystemKit.getUserAgent(MagicSdk.getAppContext());
            if (!TextUtils.isEmpty(ua)) {
                headers.put("User-Agent", ua);
            }

            return headers;
        }
    }

    private void fillRequest(RealRequest.Builder rq, AdRequest2 send) {

        // The timeout comes from send.version. Only the exact, case-sensitive "get" selects GET;
        // anything else, null included, posts a body typed by send.label.
        rq.setTimeout(send.version);
        if (TextUtils.equals("get", send.source)) {
            rq.get();
        } else {
            RequestBody2 body = new RequestBody2.Builder().setMediaType("body_text").setContentType(send.label).build();


            rq.post(body);
        }
    }

    /**
     * Runs on the main thread through handler. NativeAdLoadCallback receives this AdView's events
     * for the request.
     */
    private void showAdView(AdInfo bean) {
        adView = new AdView(context, bean);
        if (adView != null) {
            adView.setAdListener(new NativeAdLoadCallback(context, adView, requestInfo));
        }
        if (adView != null) {
            adView.loadAd();
        }
    }
}
