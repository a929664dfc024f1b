/*
 * Holds the settings and state of one ad request: counters, ordering values, the primary and
 * secondary channels, extra parameters, banner, background, candidate sources, the chosen source
 * and per-source click records. copy() builds a copy that callers can modify without touching the
 * original's nested channel, parameter, banner, background and source objects. copy() starts from
 * Object.clone, which copies every field shallowly, and then replaces only those nested objects
 * with fresh copies. The listener, clicks list and plain values stay shared, so a change made
 * through them shows on both objects.
 */
package com.prirara.module.sdk.bean;

import com.prirara.module.kit.ModuleKit;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.keep.Background;
import com.prirara.module.sdk.keep.Banner;
import com.prirara.module.sdk.keep.data.Click;
import com.prirara.module.sdk.sdk.entity.AdChannel;
import com.prirara.module.sdk.sdk.entity.AdExt;
import com.prirara.module.sdk.sdk.entity.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告请求数据bean对象
 * <p/>  
 * 注意【 如果修改了修饰词】此类的所有变量都与clone方法中的动态属性进行关联
 *
 */
public class AdRequestConfig implements ModuleKit, Cloneable {
    
    public INativeAd.INativeAdData getListener() {
        return listener;
    }

    public void setListener(INativeAd.INativeAdData listener) {
        this.listener = listener;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * copy() does not duplicate the listener, so a copy and its original point to the same
     * listener.
     */
    private INativeAd.INativeAdData listener;
    private int showCount;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    private int adType;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    private int position;
    /**
     * Public and mutable; copy() replaces it in the copy with primaryAd.copy() whenever it is
     * non-null.
     */
    public AdChannel primaryAd;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    private int count;
    public AdChannel secondaryAd;
    private int retryCount;
    public AdExt parameters;
    public int priority;
    public int flag = 0;
    public Banner banner;
    private String adTitle;
    private String adDescription;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public int getRetryCount() {
        return retryCount;
    }

    private int failCount = 0;
    private int weight = 0;
    private int clickCount = 0;
    private int sortOrder = 0;
    private int expireTime = 0;
    /**
     * Starts empty, but setSources accepts null, and copy() checks for that case.
     */
    private ArrayList<Source> sources = new ArrayList<>();
    /**
     * copy() does not duplicate this list, so a copy and its original share the same Click objects
     * and the same list.
     */
    private List<Click> clicks = new ArrayList<>();
    public Background background;

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public List<Source> getSources() {
        // Returns the live list, not a copy, so callers that add or remove entries change this
        // object.
        return sources;
    }

    public void setSources(ArrayList<Source> sources) {
        this.sources = sources;
    }

    public AdChannel getPrimaryAd() {
        return primaryAd;
    }

    public void setPrimaryAd(AdChannel primaryAd) {
        this.primaryAd = primaryAd;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    private String pageUrl;
    private String deeplink;
    private Source source;

    public void setSource(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    public void setClicks(List<Click> clicks) {
        this.clicks = clicks;
    }

    /**
     * Scans clicks in order and returns the first entry whose sid equals sourceId; null comes back
     * when the list is null or nothing matches.
     */
    public Click findClickBySid(int sourceId) {
        if (clicks == null) {
            return null;
        }

        for (Click click : clicks) {
            if (click.getSid() == sourceId) {
                return click;
            }
        }
        return null;
    }

    /**
     * Delegates to copy(), so cloning yields the same partly deep copy and never throws
     * CloneNotSupportedException to the caller.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * 对实体做拷贝
     */
    public AdRequestConfig copy() {
        AdRequestConfig requestConfig = null;

        try {
            // super.clone copies every field by reference or value; the steps below then swap
            // selected references for independent copies.
            requestConfig = (AdRequestConfig) super.clone();

            if (sources != null) {
                // ArrayList.clone gives a new list that still holds the same Source elements, so
                // reordering the copy is isolated but editing an element is not.
                requestConfig.sources = (ArrayList<Source>) this.sources.clone();
            }

            if (primaryAd != null) {
                requestConfig.primaryAd = primaryAd.copy();
            }

            if (this.secondaryAd != null) {
                requestConfig.secondaryAd = this.secondaryAd.copy();
            }

            if (this.parameters != null) {
                requestConfig.parameters = this.parameters.copy();
            }
            if (this.banner != null) {
                // Banner and source are copied with clone(), while channels, parameters and
                // background use their own copy() methods.
                requestConfig.banner = this.banner.clone();
            }
            if (this.background != null) {
                requestConfig.background = this.background.copy();
            }

            if (this.source != null) {
                requestConfig.source = this.source.clone();
            }
        } catch (Throwable e) {

        }
        // Null if super.clone failed; if a later copy step throws, the object is returned with
        // that field and the following fields still shared with this one.
        return requestConfig;
    }

}
