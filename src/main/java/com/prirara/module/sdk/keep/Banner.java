/*
 * Carries the refresh and request settings for one banner placement and decides, per network type,
 * whether refreshing should stop for the current hour. isShouldCloseRefresh keeps a timestamp and
 * a counter in KeyValueStore, separately for Wi-Fi and other networks. It compares that counter
 * with wifiTimes or nonWifiTimes. newInstance supplies the defaults used when no server setting
 * exists.
 */
package com.prirara.module.sdk.keep;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.format.DateUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prirara.module.kit.ModuleKit;
import com.prirara.module.kit.tools.NetworkUtils;
import com.prirara.module.sdk.tools.common.KeyValueStore;

import java.io.Serializable;

@Keep
public class Banner implements ModuleKit, Serializable, Cloneable {

    public static final String TAG = "Banner";
    // ===================================
    private static final String REFRESH_TIME = "banner_refresh_time_%s";
    private static final String REFRESH_COUNT = "banner_refresh_count_%s";

    /**
     * 广告位id
     */
    @SerializedName("pid")
    public int pid;
    /**
     * 滚动周期
     */
    @SerializedName("d3")
    public int refreshInterval;
    /**
     * 是否循环滚动
     */
    @SerializedName("d5")
    public int refreshSwitch;
    @SerializedName("d1")
    public int requestTimes;
    /**
     * 在执行暂停时间
     */
    @SerializedName("d2")
    public int pauseTime;

    @SerializedName("d4")
    public int extraTimes;

    @SerializedName("d6")
    public int nonWifiTimes;

    @SerializedName("d7")
    public int wifiTimes;

    @Expose
    public String key;

    private Banner() {
    }

    public static Banner newInstance() {
        Banner banner = new Banner();
        banner.requestTimes = 5;
        banner.pauseTime = 30;
        banner.refreshInterval = 30;
        banner.extraTimes = 0;
        banner.refreshSwitch = 0;
        banner.nonWifiTimes = 5;
        banner.wifiTimes = 30;
        banner.key = "YOUR_MOPUB_AD_UNIT_ID";
        return banner;
    }

    public boolean isRefresh() {
        // Only the value 1 turns refresh on; 0, the default, and any other value leave it off.
        return refreshSwitch == 1;
    }

    public boolean isShouldCloseRefresh(Context context, String banner) {
        // The banner argument is put in front of the format pattern, and the %s is filled with 1
        // on Wi-Fi or 0 otherwise. A banner of "home" on Wi-Fi therefore uses the keys
        // homebanner_refresh_time_1 and homebanner_refresh_count_1.
        final String bannerTime = banner + REFRESH_TIME;
        final String bannerCount = banner + REFRESH_COUNT;
        // 默认不关闭刷新
        boolean shouldCloseRefresh = false;
        // banner刷新时间需要记录
        final long now = System.currentTimeMillis();
        boolean isWifi = NetworkUtils.isWifiConnected(context);
        int wrapCount = isWifi ? Banner.this.wifiTimes : Banner.this.nonWifiTimes;
        final long refreshTime = KeyValueStore.getLong(context, String.format(bannerTime, isWifi ? 1 : 0), 0L);
        // 一小时内刷新次数达到上限则关闭刷新，超过一小时重新计数
        long during = Math.abs(now - refreshTime);
        // Math.abs makes a stored time in the future count as elapsed too. A missing time reads as
        // 0, so the first call always starts a new window, stores now and sets the count to 1
        // without closing refresh.
        if (during >= DateUtils.HOUR_IN_MILLIS) {
            KeyValueStore.putLong(context, String.format(bannerTime, isWifi ? 1 : 0), System.currentTimeMillis());
            KeyValueStore.putInt(context, String.format(bannerCount, isWifi ? 1 : 0), 1);
        } else {
            int count = KeyValueStore.getInt(context, String.format(bannerCount, isWifi ? 1 : 0), 0);
            // The call that starts a window counts as one. With wifiTimes 30, calls 1 to 30 in the
            // hour return false and call 31 returns true; a limit of 0 closes refresh from the
            // second call on.
            if (count >= wrapCount) {
                shouldCloseRefresh = true;
            } else {
                KeyValueStore.putInt(context, String.format(bannerCount, isWifi ? 1 : 0), ++count);
            }
        }
        return shouldCloseRefresh;
    }

    /**
     * 复制当前对象，失败时返回null
     *
     * @return 复制出的Banner
     */
    @Override
    public Banner clone() {
        Banner result = null;
        try {
            result = (Banner) super.clone();
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
