/*
 * Adapts Action to a two-argument form, always passing true for never.
 */
package com.prirara.module.permission.keep;

public abstract class DeniedAction<T> implements Action<T> {

    @Override
    public void onAction(T data) {
        onAction(data, true);
    }

    public abstract void onAction(T data, boolean never);
}
