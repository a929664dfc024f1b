package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description : 广告类型
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface AdType {
    int DEFAULT = 0;

    /**
     * App 信息流
     */
    int NATIVE = 1;

    /**
     * 插页信息流
     */
    int INTERSTITIAL = 2;

    /**
     * 开屏信息流
     */
    int SPLASH = 3;


    /**
     * banner
     */
    int BANNER = 4;

    /**
     * 浮窗
     */
    int BUOY = 5;

}
