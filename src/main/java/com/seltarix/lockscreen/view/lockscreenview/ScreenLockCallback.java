/*
 * Callback pair for showing and hiding the lock screen interface.
 */
package com.seltarix.lockscreen.view.lockscreenview;

public interface ScreenLockCallback {

    /**
     * 展示锁屏界面
     */
    void onShow();

    /**
     * 隐藏锁屏界面
     */
    void onHide();
}
