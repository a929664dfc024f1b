package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.base.BaseNativeAd;
import com.prirara.module.sdk.base.INativeAd;
import com.prirara.module.sdk.sdk.entity.Source;

/**
 * Description   : 请求参数
 */

@Keep
public final class AdRequestInfo<T extends BaseNativeAd> {

    private Builder<T> builder;

    private int mid;

    private Source source;

    private int pid;

    private int index;

    @Nullable
    private INativeAd.INativeAdResponse<T> listener;

    @Nullable
    private AdListener adListener;

    private AdRequestInfo(Builder<T> builder) {
        this.builder = builder;
        this.mid = this.builder.getMid2();
        Source builderSource = this.builder.getSource2();
        this.source = builderSource == null ? new Source() : builderSource;
        this.pid = this.builder.getPid2();
        this.index = this.builder.getIndex2();
        this.listener = this.builder.getListener2();
        this.adListener = this.builder.getAdListener2();
    }

    public Builder<T> getBuilder() {
        return builder;
    }

    public int getMid() {
        return mid;
    }

    public Source getSource() {
        return source;
    }

    public int getPid() {
        return pid;
    }


    public int getIndex() {
        return index;
    }

    public @Nullable
    INativeAd.INativeAdResponse<T> getListener() {
        return listener;
    }

    @Nullable
    public AdListener getAdListener() {
        return adListener;
    }

    public String getLog() {
        return ".mid = " + mid
                + ", sid = " + source.getSid()
                + ", adType = " + source.adType
                + ", key = " + source.getKey()
                + ", ThreadName = " + Thread.currentThread().getName();
    }

    public final static class Builder<T extends BaseNativeAd> {
        private int mid;
        private Source source;
        private int pid;
        private int index;
        @Nullable
        private INativeAd.INativeAdResponse<T> listener;
        @Nullable
        private AdListener adListener;

        public Builder() {
        }

        public int getMid2() {
            return mid;
        }

        public Source getSource2() {
            return source;
        }

        public int getPid2() {
            return pid;
        }

        public int getIndex2() {
            return index;
        }

        public @Nullable
        INativeAd.INativeAdResponse<T> getListener2() {
            return listener;
        }

        @Nullable
        public AdListener getAdListener2() {
            return adListener;
        }

        public Builder<T> setMid(int mid) {
            this.mid = mid;
            return this;
        }

        public Builder<T> setSource(@NonNull Source source) {
            this.source = source;
            return this;
        }

        public Builder<T> setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder<T> setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder<T> setListener(@Nullable INativeAd.INativeAdResponse<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setAdListener(@Nullable AdListener adListener) {
            this.adListener = adListener;
            return this;
        }


        public AdRequestInfo<T> build() {
            return new AdRequestInfo<>(this);
        }

    }

}
