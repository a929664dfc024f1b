/*
 * Integer codes 0 to 3 selecting a banner aspect ratio of 20:3, 3:2, 7:3 or 2:1.
 */
package com.prirara.module.sdk.keep.china;

import android.support.annotation.Keep;

@Keep
public @interface BannerRatio {
    /**
     * 20:3
     */
    int F_20_TO_3 = 0;
    /**
     * 3:2
     */
    int F_3_TO_2 = 1;
    /**
     * 7:3
     */
    int F_7_TO_3 = 2;
    /**
     * 2:1
     */
    int F_2_TO_1 = 3;
}
