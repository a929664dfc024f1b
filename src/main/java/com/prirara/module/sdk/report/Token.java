/*
 * Token values callers can pass to async content operations; SOURCE retention drops the annotation
 * at compile time.
 */
package com.prirara.module.sdk.report;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface Token {
    int INSERT = 0x0000;

    int DELETE = 0x0001;

    int UPDATE = 0x0002;

    int QUERY = 0x0003;
}
