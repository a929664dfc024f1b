/*
 * Fluent permission request: each setter returns an IRequest so calls can be chained, and
 * request() starts it.
 */
package com.prirara.module.permission.keep;

import java.util.List;

public interface IRequest {
    IRequest permission(String... permissions);

    IRequest permission(List<String> permissions);

    IRequest onRationale(RationaleAction<? super List<String>> rationale);

    IRequest onGranted(Action<? super List<String>> callback);

    IRequest onDenied(Action<? super List<String>> callback);

    void request();
}
