/*
 * Int result codes kept only in source; INIT is -1, apart from SUCCESS 1 and ERROR 0.
 */
package com.prirara.module.annotation;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode{
    int INIT=-1;
    int SUCCESS = 1;
    int ERROR = 0;
}
