/*
 * Int codes for banner height, which FacebookSdk maps to Facebook ad sizes.
 */
package com.prirara.module.annotation;

import android.support.annotation.Keep;

@Keep
public @interface BannerSize {
    int BS_250 = 0;
    int BS_50 = 1;
}
