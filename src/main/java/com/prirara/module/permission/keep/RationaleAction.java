/*
 * Receives data of type T together with a RequestExecutor.
 */
package com.prirara.module.permission.keep;

public interface RationaleAction<T> {
    void action(T data, RequestExecutor executor);
}
