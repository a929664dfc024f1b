/*
 * Reports screen on and off changes to a single listener. It puts this view in its own transparent
 * 1x1 window and relies on View.onScreenStateChanged. The constructor only prepares the window
 * parameters, and attachToWindow adds the view to the window manager. After that, each screen
 * change is reduced to a boolean and passed to ScreenStateListener.
 */
package com.seltarix.lockscreen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.seltarix.lockscreen.util.SystemServiceHelper;

/**
 * 用于监听手机屏幕开关的View,以1x1像素的窗口添加到WindowManager中,
 * 通过onScreenStateChanged()回调通知屏幕状态变化
 */
public class ScreenOffListenerView extends View {

    /**
     * Holds a single listener. A later setOnScreenStateChangedListener replaces it, and setting
     * null stops notifications.
     */
    private ScreenStateListener screenStateListener;//屏幕开关监听器
    private WindowManager windowManager = null;//与窗口交互变量
    private WindowManager.LayoutParams layoutParams;//与窗口交互变量

    public ScreenOffListenerView(Context context) {
        super(context);
        initWindow(context);
    }

    public ScreenOffListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindow(context);
    }

    public ScreenOffListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindow(context);
    }

    /**
     * 初始化窗口
     */
    private void initWindow(Context context) {
        // Only the parameters are prepared here. No window exists until attachToWindow succeeds.
        windowManager = (WindowManager) SystemServiceHelper.getSystemService(context, Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = 1;//窗口大小为1像素
        layoutParams.height = 1;//窗口大小为1像素
        layoutParams.format = PixelFormat.TRANSPARENT;//窗口背景透明
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;//toast类型窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED//锁屏时也显示窗口
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE// 窗口无法获焦,不接受键盘等输入事件
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 窗口后的可见区域仍接收触摸事件
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN//窗口布局在整个屏幕内
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;//允许窗口超出屏幕边界
    }

    /**
     * 监听屏幕状态变化
     * @param screenState 0=SCREEN_STATE_OFF,1=SCREEN_STATE_ON
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onScreenStateChanged(int screenState) {
        // The framework delivers this callback only while the view is attached, so attachToWindow
        // must have succeeded first. SCREEN_STATE_OFF maps to true and every other state to false.
        super.onScreenStateChanged(screenState);
        if (screenStateListener != null) {
            screenStateListener.onStateChanged(screenState == SCREEN_STATE_OFF);
        }
    }

    /**
     * 把view附加到窗口里
     */
    public void attachToWindow() {
        // A view that already has a parent, such as after an earlier successful call, is not added
        // again, so repeated calls create no second window.
        if (getParent() != null) {
            return;
        }
        try {
            // If addView throws, the error is only printed. The view then stays detached and no
            // screen events arrive.
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 设置屏幕开关监听器
     * @param listener 屏幕开关监听器
     */
    public void setOnScreenStateChangedListener(ScreenStateListener listener) {
        screenStateListener = listener;
    }

    /**
     * 屏幕开关监听器
     */
    public interface ScreenStateListener {
        /**
         * 屏幕状态变化
         * @param screenOff true=关屏, false=开屏
         */
        void onStateChanged(boolean screenOff);
    }
}
