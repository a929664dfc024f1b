/*
 * Ad record that pairs flat, mostly public fields from ad configuration with an optional transient
 * native-ad handle. Each INativeDataAd method forwards to that handle when it is set, and
 * otherwise does nothing or returns null or false. Callers can therefore use one object whether or
 * not a native ad was attached through setNativeAd. clone() gives a shallow copy stripped of the
 * handle, banner and background, which the report helpers send in place of the live object.
 */
package com.meldabex.adv.help.entity;

import android.view.View;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.component.InterstitialAdHelper;
import com.prirara.module.sdk.keep.Background;
import com.prirara.module.sdk.keep.Banner;
import com.prirara.module.sdk.keep.data.Click;
import com.prirara.module.sdk.sdk.entity.AdvBaseData;
import com.prirara.module.sdk.sdk.entity.Source;

import java.util.List;

public final class AdvData extends AdvBaseData implements INativeAd.INativeDataAd {
    /**
     * Values for the drag field: 0 keeps the default handling and 1 shows everything.
     */
    public static final int DRAG_DEFAULT = 0;
    public static final int DRAG_SHOW_ALL = 1;

    private static final long serialVersionUID = 1L;

    public int mid;
    public int pid;
    public String title;// 标题
    public String des;// 描述

    public Click click;
    public float starLevel;// app评分
    public int mp;

    public int cn;

    public String btnName;
    public String btnDesc;

    private Source source;// 广告平台

    private String uniqueId;

    public int tp;
    public int ctit;
    public int tg;
    public int cct;

    public int full;
    public int width;
    public int height;
    public String market_url;
    public String click_callback;
    public String adid;
    public String adid2;
    public String dev;
    public String networkId;

    public int sid = 0; //广告子id
    public String pkg;//广告包名，
    public String icon;//广告的图标
    public int adType = 0;
    public int backupSid = 0;
    public String installs;//安装的数量统计信息
    public String creatives;
    public Banner banner;
    public String template;
    public String from;
    public int drag; // 广告拖拽处理方式，0-默认，1-显示全部
    public boolean isFloating;// 是否为悬浮广告
    public int format = 0;// 格式
    public String install;
    public String size;// 广告位尺寸大小
    public boolean hasStraightOff = false;
    public boolean hasRealTime = false;
    public Background background;


    /**
     * Transient, so it is left out of Java serialization and is null in a deserialized copy; every
     * delegating method checks it for null.
     */
    private transient INativeAd.INativeAdData nativeAd;


    @Override
    public void registerView(View adView, List<View> clickableViews) {
        if (nativeAd != null) {
            nativeAd.registerView(adView, clickableViews);
        }
    }

    @Override
    public void unregisterView(View adView) {
        if (nativeAd != null) {
            nativeAd.unregisterView(adView);
        }
    }

    @Override
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd.getNativeAd();
        }
        return null;
    }

    public void setNativeAd(INativeAd.INativeAdData nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public View getAdView() {
        if (nativeAd != null) {
            return nativeAd.getAdView();
        }
        return null;
    }

    @Override
    public View getAdIconView() {
        if (nativeAd != null) {
            return nativeAd.getAdIconView();
        }
        return null;
    }

    @Override
    public void setAdView(View adView) {
        if (nativeAd != null) {
            nativeAd.setAdView(adView);
        }
    }

    @Override
    public void setAdListener(AdListener adListener) {
        // A null listener is ignored, so this method cannot detach a listener; destroyAd is what
        // clears it.
        if (nativeAd != null && adListener != null) {
            nativeAd.setAdListener(adListener);
        }
    }

    @Override
    public void showAd() {
        if (nativeAd != null) {
            // A new InterstitialAdHelper is built on each call, using this ad's mid and sid.
            InterstitialAdHelper helper = new InterstitialAdHelper(nativeAd, mid, sid);
            helper.showAdIfReady();
        }
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            // The listener is cleared before the destroy call and the handle is nulled after it,
            // so a second destroyAd, or any later delegating call, does nothing.
            nativeAd.setAdListener(null);
            nativeAd.destroyAd(mid);
            nativeAd = null;
        }
    }

    @Override
    public void handleClick(View view) {
        if (nativeAd != null) {
            nativeAd.handleClick(view);
        }
    }

    @Override
    public boolean isBannerAd() {
        return nativeAd != null && nativeAd.isBannerAd();
    }

    @Override
    public String toString() {
        return "AdvData [adid=" + adid + ", mid=" + mid + ", pid=" + pid + ", sid=" + sid + ", title=" + title + ", openUrl=" + openUrl + "]";
    }

    public String getKey() {
        // Example: mid=1, pid=2, sid=0, adid=x and title=t give "mid=1 pid=2 sid=0adidx title=t".
        return "mid=" + mid + " pid=" + pid + " sid=" + sid + "adid" + adid + " title=" + title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public String getLog() {
        return ".mid = " + mid + ", sid = " + sid + ", key = " + key;
    }

    @Override
    public AdvData clone() {
        // Relies on super.clone() for a field-by-field shallow copy. Strings, click and the other
        // references stay shared with the original, and only nativeAd, banner and background are
        // cleared on the copy. Any Throwable is printed and null is returned.
        AdvData advData = null;
        try {
            advData = (AdvData) super.clone();
            advData.nativeAd = null;
            advData.banner = null;
            advData.background = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return advData;
    }
}
