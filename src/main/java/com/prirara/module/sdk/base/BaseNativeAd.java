package com.prirara.module.sdk.base;

import android.view.View;

import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;

import java.util.List;

/**
 * An ad loaded from one network. The loaders fill the public fields before they report the load;
 * subclasses hold the network's own objects and override the view and display methods.
 */
public abstract class BaseNativeAd implements INativeAd.NativeAdListener {

    /**
     * Default time a loaded ad may be kept: 30 minutes.
     */
    public static final long DEFAULT_CACHE_TIME = 30 * 60 * 1000L;

    public String title;
    public String desc;
    public String icon;
    public String creatives;
    public String btnName;
    public String btnDesc;
    public String pkg;
    public String openUrl;
    public String key;
    public String networkId;
    public String template;
    public float rating;
    public int type;
    public int adType;
    public long responseTime;
    public boolean isAdClicked;

    private AdListener adListener;

    private View adView;

    @Override
    public Object getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public View getAdIconView() {
        return null;
    }

    @Override
    public void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public boolean isNativeAd() {
        return true;
    }

    @Override
    public boolean isBannerAd() {
        return false;
    }

    @Override
    public void showAd(int mid) {
    }

    @Override
    public void destroyAd(int mid) {
        adListener = null;
        adView = null;
    }

    @Override
    public void registerView(View view, List<? extends View> clickableViews) {
    }

    @Override
    public void unregisterView(View view) {
    }

    public long getCacheTime() {
        return DEFAULT_CACHE_TIME;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void handleClick(View view) {
        isAdClicked = true;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void convert(AdvData data) {
        data.title = title;
        data.des = desc;
        data.icon = icon;
        data.creatives = creatives;
        data.btnName = btnName;
        data.btnDesc = btnDesc;
        data.pkg = pkg;
        data.openUrl = openUrl;
        data.key = key;
        data.networkId = networkId;
        data.template = template;
        data.starLevel = rating;
        data.type = type;
    }
}
