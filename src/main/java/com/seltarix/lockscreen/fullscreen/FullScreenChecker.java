/*
 * Detects whether another app is full screen by adding a 1x1 overlay window at the top left with
 * FLAG_FULLSCREEN and checking where it lands on screen. checkFullScreen must run on the main
 * thread; it lazily creates a shared WindowManager and probe view, queues the listener, and adds
 * the view or requests a new layout if it is already attached. After a layout, the next draw
 * checks the position and dispatchResult calls every queued listener, clears the queue and removes
 * the view. Listeners added while a check is in progress share its result.
 */
package com.seltarix.lockscreen.fullscreen;

import android.content.Context;
import android.os.Build;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.seltarix.lockscreen.permission.OverlayPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测目标app全屏状态类
 */
public class FullScreenChecker {
    /**
     * Static state shared by all calls; both objects are built from the application context.
     */
    private static WindowManager windowManager = null;
    private static CheckView checkView = null;
    private static List<ResultListener> listeners = new ArrayList<>();

    public static void checkFullScreen(Context context, ResultListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("pls,invoke checkFullScreen in main thread!");
        }
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (checkView == null) {
            checkView = new CheckView(context.getApplicationContext());
        }
        // Queued before the window is added; if addView throws below, the listener stays queued
        // until a later check succeeds.
        listeners.add(listener);

        WindowManager.LayoutParams viewParams = new WindowManager.LayoutParams();
        viewParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // Uses the system overlay type when overlay permission is granted, otherwise a toast
        // window.
        if (OverlayPermission.isOverlayPermissionEnabled()) {
            // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY (2038).
            viewParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            viewParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        viewParams.format = PixelFormat.RGBA_8888;
        viewParams.gravity = Gravity.TOP | Gravity.LEFT;
        viewParams.x = 0;
        viewParams.y = 0;
        // A single pixel is enough to read where the window's top edge is placed.
        viewParams.width = 1;
        viewParams.height = 1;
        try {
            // If the view is still attached from an earlier check, requestLayout starts a new
            // layout and draw pass instead of a second add.
            if (checkView.getParent() == null) {
                windowManager.addView(checkView, viewParams);
            } else {
                checkView.requestLayout();
            }
        } catch (Throwable e) {
        }
    }

    private static class CheckView extends View {
        /**
         * Set by onLayout and cleared by the next onDraw, so each layout pass reports once and
         * later redraws report nothing.
         */
        private boolean laidOut = false;

        public CheckView(Context context) {
            super(context);
        }
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            laidOut = true;
        }

        int[] location = new int[2];

        // Reports 1 when the probe view sits at the very top of the screen, 2 otherwise.
        private void checkPosition(){
            getLocationOnScreen(location);
            if(location[1] == 0){
                dispatchResult(1);
            } else {
                dispatchResult(2);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (laidOut) {
                checkPosition();
                laidOut = false;
            }
        }
    }

    /**
     * Runs on the main thread from onDraw; removing the view means the next check adds it again.
     */
    private static void dispatchResult(int fullType) {
        for (ResultListener listener : listeners) {
            listener.onResult(fullType);
        }
        listeners.clear();
        windowManager.removeView(checkView);
    }
}
