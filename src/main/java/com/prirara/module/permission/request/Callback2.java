/*
 * A single notification that a permission request flow has finished.
 */
package com.prirara.module.permission.request;

public interface Callback2 {
    void onComplete();
}
