package com.prirara.module.sdk.request.api;

import com.prirara.module.sdk.request.impl.RequestBody2;

/**
 * Describes one outgoing HTTP call independently of the engine that sends it; RealRequest is the
 * implementation shown.
 */
public interface Request2 {
    String getUrl();
    String getMethod();
    Headers2 getHeaders2();
    RequestBody2 getBody2();
    Object getTag();
    int getTimeout();

    public interface Builder<T extends Builder> {
    }
}
