package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description   : 广告流
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface AdState {
    /**
     * 请求ApI
     */
    int ACTION_ADV_API_REQUEST = 10901;

    /**
     * ApI请求结果
     */
    int ACTION_ADV_API_RESULT = ACTION_ADV_API_REQUEST + 1;

    /**
     * sid请求
     */
    int ACTION_ADV_SID_REQUEST = ACTION_ADV_API_RESULT + 1;

    /**
     * sid请求结果
     */
    int ACTION_ADV_SID_RESULT = ACTION_ADV_SID_REQUEST + 1;

    /**
     * 广告加载完成
     */
    int ACTION_ADV_LOAD = ACTION_ADV_SID_RESULT + 1;

    /**
     * 广告显示完成
     */
    int ACTION_ADV_SHOW = ACTION_ADV_LOAD + 1;

    /**
     * 广告点击
     */
    int ACTION_ADV_CLICK = ACTION_ADV_SHOW + 1;

    /**
     * 广告关闭
     */
    int ACTION_ADV_CLOSED = ACTION_ADV_CLICK + 1;

}
