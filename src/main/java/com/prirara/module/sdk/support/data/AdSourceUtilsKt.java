package com.prirara.module.sdk.support.data;

import android.content.Context;

import com.meldabex.adv.help.init.MagicSdk;
import com.prirara.module.kit.tools.NetworkUtils;
import com.prirara.module.sdk.bean.AdRequestConfig;
import com.prirara.module.sdk.sdk.advconfig.AdvConfigManager;
import com.prirara.module.sdk.sdk.advtype.AdvTypeParser;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.tools.TimeUtils;
import com.prirara.module.sdk.tools.common.KeyValueStore;

import java.util.List;

/**
 * Rules on a slot's sources: which may be used, when a slot may show again, and the preloading
 * of a group's sources.
 */
public final class AdSourceUtilsKt {

    private AdSourceUtilsKt() {
    }

    /**
     * The source's network is one the slot supports (R.xml.adv_config).
     */
    public static boolean isSourceValid(int mid, Source source) {
        return source != null && AdvTypeParser.isTypeSupported(mid, source.getSid());
    }

    /**
     * Banner sources: the card loads the banner itself from the source key.
     */
    public static boolean isBannerAdType(int sid) {
        switch (sid) {
            case 28:
            case 47:
            case 54:
            case 59:
            case 60:
            case 68:
                return true;
            default:
                return false;
        }
    }

    /**
     * The placement is under its request / show / click caps.
     */
    public static boolean canShowAd(Context context, int mid, Source source) {
        int pid = source.getData() != null ? source.getData().getAdType() : 0;
        return !AdvConfigManager.getInstance().isOverRequestLimit(context, mid, pid, source.getSid());
    }

    /**
     * The slot's minimum interval (config, minutes) has passed since its last shown ad.
     */
    public static boolean isIntervalPassed(Context context, int mid) {
        long interval = AdvConfigManager.getInstance().getIntervalMillis(mid, 0L);
        return interval <= 0 || TimeUtils.isExpired(context, "ad_show_time_mid_" + mid, interval);
    }

    /**
     * The fallback slot may keep its ads twice as long.
     */
    public static boolean isSpareAllowed(int mid) {
        int spare = MagicSdk.getInstance().getSpareMid();
        return spare > 0 && mid == spare;
    }

    /**
     * The fallback slot is asked for at most once a minute.
     */
    public static boolean shouldRequestSpare(Context context) {
        if (MagicSdk.getInstance().getSpareMid() <= 0) return false;
        if (!TimeUtils.isExpired(context, "sp_spare_request_time", 60 * 1000L)) return false;
        KeyValueStore.putLong(context, "sp_spare_request_time", System.currentTimeMillis());
        return true;
    }

    /**
     * A pool source fits an item when the item has a source of the same network and ad type.
     */
    public static boolean hasMatchingSource(Source source, AdRequestConfig config) {
        if (source == null || config == null || config.getSources() == null) return false;
        for (Source s : config.getSources()) {
            if (s.getSid() == source.getSid() && s.adType == source.adType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts loading every usable network source of the items (a source already loading or
     * holding a fresh ad is skipped by the loader).
     */
    public static void sendShowRequests(Context context, List<AdRequestConfig> items, int mid) {
        if (items == null || context == null) return;
        int netType = NetworkUtils.getNetWorkType(context);
        for (AdRequestConfig item : items) {
            if (item == null || item.getCount() == 0 || item.getSources() == null) continue;
            int idx = 0;
            for (Source source : item.getSources()) {
                if (source.advExt == null && !isBannerAdType(source.getSid())
                        && source.isNetworkMatch(context, netType) && isSourceValid(mid, source)) {
                    NativeAdDispatcher.getInstance().onRequestStart(context, mid, source, idx);
                }
                idx++;
            }
        }
    }
}
