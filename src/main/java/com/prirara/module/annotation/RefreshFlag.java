/*
 * Int states for an ad refresh cycle, kept only in source; FIRST_INIT is -1, apart from the three
 * request states.
 */
package com.prirara.module.annotation;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface RefreshFlag{
    int FIRST_INIT = -1;
    /** 正在拉取广告中*/
    int REQUESTING = 1;
    /** 等待拉取广告完成*/
    int WAITING = 0;
    /** 广告拉取完成*/
    int REQUEST_FINISHED = 2;

}
