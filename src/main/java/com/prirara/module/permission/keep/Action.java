/*
 * Callback that receives one value of type T when it fires.
 */
package com.prirara.module.permission.keep;

public interface Action<T> {
    void onAction(T data);
}
