/*
 * Holds the server-side banner ad configuration, which Gson fills from the keys base, mopub, pid
 * and default, and hands out Banner settings for each placement. getBanner finds the Banner for a
 * placement id, or falls back to the default Banner or Banner.newInstance. It then stamps onto
 * that Banner a key chosen by pickWeightedKey. pickWeightedKey draws from the weighted mopubKeys
 * list and falls back to the key in baseConfig. This class and its two nested config types are
 * Serializable and make shallow copies through Cloneable, so a Background can travel as an Intent
 * extra.
 */
package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prirara.module.annotation.KeepObfuscation;
import com.prirara.module.sdk.IBaseKit;

import java.io.Serializable;
import java.util.List;

@KeepObfuscation
public class Background implements IBaseKit.INativeAdConfig, Serializable, Cloneable {

    /**
     * MoPub广告相关配置
     */
    @SerializedName("base")
    private MopubConfig baseConfig;
    /**
     * Weighted candidate keys; when this list is null or empty, every pick returns the base key.
     */
    @SerializedName("mopub")
    public List<WeightedKey> mopubKeys;
    /**
     * 各广告位的Banner配置列表
     */
    @SerializedName("pid")
    public List<Banner> banners;
    /**
     * 对应moduleId没有获取到后台设置的Banner样式情况下默认使用的
     */
    @SerializedName("default")
    private Banner defaultBanner;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * 根据广告位获取Banner配置，没有则使用默认配置
     *
     * @param pid 广告位id
     */
    @Keep
    public Banner getBanner(int pid) {
        Banner result = null;
        try {
            // The scan does not stop at the first match, so when two entries share a pid the later
            // one wins. An exception during the scan, such as one from a null list, leaves result
            // null, so the fallback below applies.
            for (Banner banner : banners) {
                if (banner.pid == pid) {
                    result = banner;
                }
            }
        } catch (Exception e) {
        }
        if (null == result) {
            result = null != defaultBanner ? defaultBanner : Banner.newInstance();
        }
        // The key is written onto the returned object itself, which may be the instance held in
        // banners or defaultBanner. Each call therefore replaces the key seen by anyone already
        // holding that same object.
        result.key = pickWeightedKey();
        return result;
    }

    public void setDefaultBanner(Banner defaultBanner) {
        this.defaultBanner = defaultBanner;
    }

    /**
     * 随机获取一个要请求的key
     * @return 具体的key
     */
    private String pickWeightedKey() {
        String backKey = null != baseConfig ? baseConfig.mopubKey : null;
        if (null == mopubKeys || mopubKeys.isEmpty()) return backKey;
        int totalWeight = 0;
        for (WeightedKey weightedKey : mopubKeys) {
            totalWeight +=weightedKey.weight;
        }
        // Clamping to 1 keeps the modulo below from dividing by zero. When all weights are zero,
        // the running sum never reaches random and the base key is returned.
        totalWeight = totalWeight <= 0 ? 1 : totalWeight;
        // 随机一个1-totalWeight之间的数
        int random = (int) (System.currentTimeMillis() % totalWeight) + 1;
        int size = mopubKeys.size();
        int weight = 0;
        // Walks the running sum of weights. With weights 2 and 3 the total is 5 and random is 1 to
        // 5; a value of 3 passes the first entry (sum 2) and selects the second (sum 5).
        for (int i = 0; i < size; i++) {
            WeightedKey weightedKey = mopubKeys.get(i);
            weight+=weightedKey.weight;
            if (random <= weight){
                if (TextUtils.isEmpty(weightedKey.key)){
                    // key为空时使用默认key
                    break;
                }else {
                    return weightedKey.key;
                }
            }
        }
        return backKey;
    }

    public void setBaseConfig(MopubConfig baseConfig) {
        this.baseConfig = baseConfig;
    }

    /**
     * 复制当前对象，失败时返回null
     *
     * @return 复制出的Background
     */
    public Background copy() {
        Background result = null;
        try {
            // Object.clone makes a shallow copy, so the copy shares the same lists and Banner
            // objects as the source.
            result = (Background) super.clone();
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }


    @KeepObfuscation
    public static class WeightedKey implements IBaseKit.INativeAdConfig, Serializable, Cloneable{
        @SerializedName("key")
        public String key;
        @SerializedName("tencent")
        public int weight;

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * 复制当前对象，失败时返回null
         *
         * @return 复制出的WeightedKey
         */
        public WeightedKey copy() {
            WeightedKey result = null;
            try {
                result = (WeightedKey) super.clone();
            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @KeepObfuscation
    public static class MopubConfig implements IBaseKit.INativeAdConfig, Serializable, Cloneable{
        @SerializedName("mopub_key")
        public String mopubKey;

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * 复制当前对象，失败时返回null
         *
         * @return 复制出的MopubConfig
         */
        public MopubConfig copy() {
            MopubConfig result = null;
            try {
                result = (MopubConfig) super.clone();
            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
