package com.prirara.module.sdk.support.intercept;

import java.io.Serializable;

/**
 * Answer of the intercept server handed to MagicIntentService (ACTION_INTERCEPT).
 */
public class InterceptResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String data;
}
