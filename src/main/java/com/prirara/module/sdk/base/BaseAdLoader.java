package com.prirara.module.sdk.base;

import android.content.Context;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.keep.AdRequestInfo;
import com.prirara.module.sdk.sdk.entity.Source;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per source key, the request in flight and the last ad loaded. A new load is started only
 * when no request is in flight and the kept ad is missing or stale ({@link #canShow} true).
 */
public abstract class BaseAdLoader<T extends BaseNativeAd> {

    private final Map<String, AdRequestInfo<T>> pending = new ConcurrentHashMap<>();

    private final Map<String, T> loaded = new ConcurrentHashMap<>();

    public abstract void onRequestStart(Context context, int mid, Source source, int idx);

    /**
     * Starts the network load of the source.
     */
    public abstract void onRequestEnd(Context context, int mid, Source source, int idx);

    /**
     * True when the kept ad may not be used any more and must be loaded again.
     */
    public abstract boolean canShow(int mid, T ad, Source source);

    public void requestAd(Context context, int mid, Source source, int idx) {
        if (source == null) return;
        String key = keyOf(source);
        if (hasPendingRequest(key)) return;
        T ad = loaded.get(key);
        if (ad != null && !canShow(mid, ad, source)) return;
        if (ad != null) loaded.remove(key);
        onRequestEnd(context, mid, source, idx);
    }

    public AdRequestInfo<T> createRequest(int mid, Source source, int idx) {
        return createRequest(mid, source, idx, null);
    }

    @SuppressWarnings("unchecked")
    public AdRequestInfo<T> createRequest(int mid, Source source, int idx, AdListener listener) {
        AdRequestInfo.Builder<T> builder = new AdRequestInfo.Builder<>();
        builder.setMid(mid).setSource(source).setIndex(idx);
        builder.setListener(new CacheHandler());
        builder.setAdListener(listener);
        return builder.build();
    }

    /**
     * The request in flight for the source, else a new one: loaders that keep one shared ad object
     * get the same request back.
     */
    public AdRequestInfo<T> getCachedRequest(int mid, Source source, int idx) {
        AdRequestInfo<T> info = pending.get(keyOf(source));
        return info != null ? info : createRequest(mid, source, idx);
    }

    /**
     * The ad kept for the source when it is still usable, else null (a stale ad is dropped).
     */
    public T getCachedAd(Context context, int mid, Source source, int adType) {
        if (source == null) return null;
        String key = keyOf(source);
        T ad = loaded.get(key);
        if (ad == null) return null;
        if (canShow(mid, ad, source)) {
            loaded.remove(key);
            return null;
        }
        return ad;
    }

    public boolean hasPendingRequest(String key) {
        return key != null && pending.containsKey(key);
    }

    private static String keyOf(Source source) {
        String key = source.getKey();
        return key != null ? key : String.valueOf(source.getSid());
    }

    /**
     * Reports as NativeAdHandler does and keeps the request / ad state up to date.
     */
    private final class CacheHandler extends NativeAdHandler<T> {

        @Override
        public void onAdRequest(Context context, AdRequestInfo<T> info) {
            pending.put(keyOf(info.getSource()), info);
            super.onAdRequest(context, info);
        }

        @Override
        public void onAdLoaded(Context context, AdRequestInfo<T> info, T nativeAd, long loadTime) {
            String key = keyOf(info.getSource());
            pending.remove(key);
            if (nativeAd != null) {
                if (nativeAd.responseTime == 0) nativeAd.responseTime = System.currentTimeMillis();
                loaded.put(key, nativeAd);
            }
            super.onAdLoaded(context, info, nativeAd, loadTime);
        }

        @Override
        public void onFailedToLoad(Context context, AdRequestInfo<T> info, T nativeAd, int errorCode, long loadTime) {
            pending.remove(keyOf(info.getSource()));
            if (nativeAd != null) {
                super.onFailedToLoad(context, info, nativeAd, errorCode, loadTime);
            } else {
                com.prirara.module.sdk.report.action.AdReportHelper.reportAdShowResult(context, info, 0, errorCode, loadTime);
            }
        }

        @Override
        public void onAdDisplayed(Context context, AdRequestInfo<T> info, T nativeAd) {
            String key = keyOf(info.getSource());
            if (loaded.get(key) == nativeAd) loaded.remove(key);
            super.onAdDisplayed(context, info, nativeAd);
        }

        @Override
        public void onAdRequestRemove(Context context, AdRequestInfo<T> info) {
            pending.remove(keyOf(info.getSource()));
            super.onAdRequestRemove(context, info);
        }
    }
}
