package com.ralrobex.boost.file.util;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public final class WindowTypeUtils {

    private WindowTypeUtils() {
    }

    /**
     * The window type for a view floating over other apps.
     */
    @SuppressWarnings("deprecation")
    public static int getWindowType(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
