/*
 * Integer codes 0 to 6 naming ad creative formats; SOURCE retention keeps the annotation only for
 * compile-time checks of these values.
 */
package com.prirara.module.sdk.keep;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface Format {
    int API = 0;
    int IMAGE = 1;
    int RICH_MEDIA = 2;
    int ADM = 3;
    int NATIVE = 4;
    int VIDEO = 5;
    int DISPLAY = 6;
}
