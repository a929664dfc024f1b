package com.prirara.module.sdk.keep;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.module.sdk.keep.china.BannerRatio;
import com.prirara.module.sdk.sdk.entity.Source;

/**
 * Description   : 广告构建参数，包括开屏页需要的参数
 */
@Keep
public final class AdBuildInfo {

    private final Builder builder;

    private AdBuildInfo(Builder builder) {
        this.builder = builder;
    }

    public int getMid() {
        return builder.getMid$magic_ads_sdk_release();
    }

    public int getPid() {
        return builder.getPid$magic_ads_sdk_release();
    }

    public Source getSource() {
        return builder.getSource$magic_ads_sdk_release();
    }

    public ViewGroup getAdContainer() {
        return builder.getAdContainer$magic_ads_sdk_release();
    }

    public View getSkipContainer() {
        return builder.getSkipContainer$magic_ads_sdk_release();
    }

    /**
     * 注意fetch等待时间单位
     */
    public int getFetchDelay() {
        return builder.getFetchDelay$magic_ads_sdk_release();
    }

    /**
     * 横条宽高比例,默认 1
     */
    public int getBannerRatio() {
        return builder.getBannerRatio$magic_ads_sdk_release();
    }

    /**
     * 横幅宽度
     */
    public int getBannerWidth() {
        return builder.getBannerWidth$magic_ads_sdk_release();
    }

    /**
     * 开屏目标Activity的class
     */
    public Class<?> getSplashTargetActivity() {
        return builder.getSplashTargetActivity$magic_ads_sdk_release();
    }

    /**
     * 开屏Intent
     */
    public Intent getSplashIntent() {
        return builder.getSplashIntent$magic_ads_sdk_release();
    }

    public String getLog() {
        return ".mid = " + getMid() + ", sid = " + (getSource() != null ? getSource().getSid() : null) + ", key = " + (getSource() != null ? getSource().getKey() : null);
    }


    /**
     * Description   : 构建类
     */
    @Keep
    public static final class Builder {

        private int mid;

        private int pid;

        private Source source;

        private ViewGroup adContainer;

        private View skipContainer;

        private int fetchDelay;

        @BannerRatio
        private int bannerRatio = 1;

        private int bannerWidth;

        private Class<?> splashTargetActivity;

        private Intent splashIntent;

        public int getMid$magic_ads_sdk_release() {
            return mid;
        }

        public void setMid$magic_ads_sdk_release(int mid) {
            this.mid = mid;
        }

        public int getPid$magic_ads_sdk_release() {
            return pid;
        }

        public void setPid$magic_ads_sdk_release(int pid) {
            this.pid = pid;
        }

        public Source getSource$magic_ads_sdk_release() {
            return source;
        }

        public void setSource$magic_ads_sdk_release(Source source) {
            this.source = source;
        }

        public ViewGroup getAdContainer$magic_ads_sdk_release() {
            return adContainer;
        }

        public void setAdContainer$magic_ads_sdk_release(ViewGroup adContainer) {
            this.adContainer = adContainer;
        }

        public View getSkipContainer$magic_ads_sdk_release() {
            return skipContainer;
        }

        public void setSkipContainer$magic_ads_sdk_release(View skipContainer) {
            this.skipContainer = skipContainer;
        }

        public int getFetchDelay$magic_ads_sdk_release() {
            return fetchDelay;
        }

        public void setFetchDelay$magic_ads_sdk_release(int fetchDelay) {
            this.fetchDelay = fetchDelay;
        }

        public int getBannerRatio$magic_ads_sdk_release() {
            return bannerRatio;
        }

        public void setBannerRatio$magic_ads_sdk_release(int bannerRatio) {
            this.bannerRatio = bannerRatio;
        }

        public int getBannerWidth$magic_ads_sdk_release() {
            return bannerWidth;
        }

        public void setBannerWidth$magic_ads_sdk_release(int bannerWidth) {
            this.bannerWidth = bannerWidth;
        }

        public Class<?> getSplashTargetActivity$magic_ads_sdk_release() {
            return splashTargetActivity;
        }

        public void setSplashTargetActivity$magic_ads_sdk_release(Class<?> splashTargetActivity) {
            this.splashTargetActivity = splashTargetActivity;
        }

        public Intent getSplashIntent$magic_ads_sdk_release() {
            return splashIntent;
        }

        public void setSplashIntent$magic_ads_sdk_release(Intent splashIntent) {
            this.splashIntent = splashIntent;
        }


        public Builder setMid(int mid) {
            this.mid = mid;
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setSource(@NonNull Source source) {
            this.source = source;
            return this;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setSkipContainer(View skipContainer) {
            this.skipContainer = skipContainer;
            return this;
        }

        public Builder setFetchDelay(int fetchDelay) {
            this.fetchDelay = fetchDelay;
            return this;
        }

        /**
         * 横条宽高比例
         */
        public void setBannerRatio(int bannerRatio) {
            this.bannerRatio = bannerRatio;
        }

        /**
         * 传入控件显示宽度
         */
        public void setBannerWidth(int bannerWidth) {
            this.bannerWidth = bannerWidth;
        }

        /**
         * 参数为开屏目标Activity的class
         */
        public void setSplashTargetActivity(@NonNull Class<?> activity) {
            this.splashTargetActivity = activity;
        }

        public void setSplashIntent(@NonNull Intent intent) {
            this.splashIntent = intent;
        }


        public AdBuildInfo builder() {
            return new AdBuildInfo(this);
        }


    }
}
