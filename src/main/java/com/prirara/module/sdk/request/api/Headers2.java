package com.prirara.module.sdk.request.api;

import android.support.v4.util.SimpleArrayMap;

/**
 * Header set exposed as a SimpleArrayMap, so dispatchers can iterate it without a dependency on a
 * particular HTTP engine.
 */
public interface Headers2 {
    SimpleArrayMap<String, String> getMap();
    Builder newBuilder();
    /**
     * Self-typed so implementations can return their own builder type from setters.
     */
    public interface Builder<T extends Builder> {
        Headers2 build();
    }
}
