/*
 * String codes for the user's ad consent state sent with requests; SOURCE retention drops the
 * annotation after compiling, while the constants stay usable.
 */
package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求广告时当前设备用户的授权状态
 * "0"=个性化广告投放；"1"=代表非个性化广告投放；"2"=未知
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface ConsentStatus {
    String PERSONALIZED = "0";
    String NON_PERSONALIZED = "1";
    String UNKNOWN = "2";
}
