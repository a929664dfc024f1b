/*
 * Runnable with a fixed delay in milliseconds, zero by default, which TaskScheduler reads when
 * posting it.
 */
package com.seltarix.lockscreen.controller;

public abstract class DelayedTask implements Runnable {
    private final long delayMillis;

    protected DelayedTask() {
        delayMillis = 0;
    }

    protected DelayedTask(long delay) {
        delayMillis = delay;
    }

    long getDelay() {
        return delayMillis;
    }
}
