/*
 * Integer codes 1 to 4 for native ad layouts: one big picture, one small picture, three small
 * pictures in a row, or video.
 */
package com.prirara.module.sdk.keep.china;

import android.support.annotation.Keep;

@Keep
public @interface AdUiStyle {
    /**
     * 1：      大图（1排1个大图）
     * 2：      小图（1排1个小图）
     * 3：      小图（1排3个小图）
     * 4：      视频大图
     */
    int AD_UI_STYLE_BIG_PIC = 1;

    int AD_UI_STYLE_ONE_SMALL_PIC = 2;

    int AD_UI_STYLE_TREEN_SMALL_PIC = 3;

    int AD_UI_STYLE_VIDEO = 4;
}
