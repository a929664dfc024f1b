/*
 * Small screen helpers: converting dp to pixels with the display metrics, reading the default
 * display width, and the keyguard check the launcher relies on.
 */
package com.seltarix.lockscreen.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class ScreenUtils {
    public static float dpToPx(Context context, float dp) {
        // Example: 10 dp at a density of 3.0 gives 30.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        // A null context returns 0 rather than throwing.
        if (context == null) {
            return 0;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        // A reported width of zero or less is replaced by 1080.
        width = width <= 0 ? 1080 : width;

        return width;
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input. LockScreenLauncher uses this to choose the
        // primary mode.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
