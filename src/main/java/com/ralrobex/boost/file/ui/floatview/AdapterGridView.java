/*
 * Grid view that ignores the four directional-pad keys and the space key when the device model
 * string equals "VA75K", and behaves like a plain GridView on every other device. Each key
 * callback checks the same filter first. For a blocked key it returns false, so the grid's own key
 * navigation never runs.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

/**
 * 重写GridView,针对VA75K的按键兼容处理
 */
public class AdapterGridView extends GridView {

    public AdapterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在VA75K上，过滤方向键和空格键
     */
    private boolean isKeyAllowed(int keyCode) {
        boolean result = true;
        // Build.MODEL is compared exactly, so any other model string, including a different letter
        // case, keeps every key.
        boolean specialDevice = "VA75K".equals(Build.MODEL);
        boolean specialKey = keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_SPACE;
        if (specialDevice && specialKey) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isKeyAllowed(keyCode)) {
            // Returning false without calling super reports the event as unhandled and skips the
            // grid's selection movement.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (!isKeyAllowed(keyCode)) {
            return false;
        }

        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isKeyAllowed(keyCode)) {
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }
}
