/*
 * Receives a request's raw response bytes, or a failure code and message.
 */
package com.prirara.module.http;

/**
 * 响应回调
 */
public interface NetworkResponse {
    void onResponse(byte[] data);

    void onFailure(int code, String message);
}
