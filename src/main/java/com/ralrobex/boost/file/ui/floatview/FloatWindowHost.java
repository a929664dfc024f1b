package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrobex.boost.file.util.ScreenUtils;
import com.ralrobex.boost.file.util.WindowTypeUtils;

/**
 * The floating button window: shows the used memory, follows the finger, reports drags and
 * releases to its FloatActionListener (the rocket controller), and a tap to its click listener.
 */
public class FloatWindowHost extends FrameLayout {

    private final WindowManager windowManager;
    private final MemoryUsageView memoryUsageView;
    private final int touchSlop;
    private WindowManager.LayoutParams windowParams;
    private FloatActionListener actionListener;
    private boolean shown;
    private boolean touchEnabled = true;
    private boolean moved;
    private float downX;
    private float downY;
    private float curX;
    private float curY;
    private int startX;
    private int startY;

    public FloatWindowHost(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = ScreenUtils.dpToPx(context, 48.0F);
        memoryUsageView = new MemoryUsageView(context);
        addView(memoryUsageView, new LayoutParams(size, size));
        windowParams = new WindowManager.LayoutParams(size, size, WindowTypeUtils.getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        resetPosition();
    }

    public void setActionListener(FloatActionListener listener) {
        actionListener = listener;
    }

    public MemoryUsageView getMemoryUsageView() {
        return memoryUsageView;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return windowParams;
    }

    public void setWindowLayoutParams(WindowManager.LayoutParams params) {
        windowParams = params;
        if (shown) {
            windowManager.updateViewLayout(this, params);
        }
    }

    /**
     * Back to the right edge, a third of the way down the screen.
     */
    public void resetPosition() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowParams.x = dm.widthPixels - windowParams.width;
        windowParams.y = dm.heightPixels / 3;
        setWindowLayoutParams(windowParams);
    }

    public void show() {
        if (!shown) {
            windowManager.addView(this, windowParams);
            shown = true;
            if (actionListener != null) {
                actionListener.onResume();
            }
        }
    }

    public void hide() {
        if (shown) {
            if (actionListener != null) {
                actionListener.onPause();
            }
            windowManager.removeView(this);
            shown = false;
        }
    }

    public boolean isFloatShown() {
        return shown;
    }

    public boolean isShowing() {
        return shown && getVisibility() == VISIBLE;
    }

    public float getCurX() {
        return curX;
    }

    public float getCurY() {
        return curY;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        curX = event.getRawX();
        curY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                startX = windowParams.x;
                startY = windowParams.y;
                moved = false;
                if (actionListener != null) {
                    actionListener.dismissFirstTip();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(curX - downX) > touchSlop || Math.abs(curY - downY) > touchSlop;
                windowParams.x = startX + (int) (curX - downX);
                windowParams.y = startY + (int) (curY - downY);
                setWindowLayoutParams(windowParams);
                if (actionListener != null) {
                    actionListener.onTouchMove(windowParams.x + getWidth() / 2, windowParams.y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean cancelled = event.getAction() == MotionEvent.ACTION_CANCEL;
                boolean launched = actionListener != null
                        && actionListener.onTouchUp(windowParams.x + getWidth() / 2, windowParams.y, cancelled);
                if (launched) {
                    resetPosition();
                } else if (!moved && !cancelled) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
