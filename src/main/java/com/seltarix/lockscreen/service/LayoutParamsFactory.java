package com.seltarix.lockscreen.service;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮view的WindowManager.LayoutParams
 */

public class LayoutParamsFactory {

    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        // Below API 19 (KITKAT) the legacy params are used. From 19 up the modern ones are used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? createLegacyLayoutParams(context) : createModernLayoutParams(context);
    }


    private static WindowManager.LayoutParams createModernLayoutParams(Context context) {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽
        params.height = WindowManager.LayoutParams.MATCH_PARENT;//高
        params.format = PixelFormat.TRANSPARENT;//透明
        // SHOW_WHEN_LOCKED places the overlay above the keyguard. LAYOUT_NO_LIMITS lets it extend
        // under the status and navigation bars.
        params.flags = 0x1000000 | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.systemUiVisibility = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Apps targeting API 26+ can no longer add the older system window types, so the overlay
        // type depends on the runtime level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = 2038;// 8.0及以上使用TYPE_APPLICATION_OVERLAY
        } else {
            params.type = 2010;//TYPE_SYSTEM_ERROR 2010  TYPE_SYSTEM_OVERLAY 2006
        }

        // Fixed to portrait whatever the device rotation.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//竖屏
        params.dimAmount = 0.0f;
        // Gravity.TOP with MATCH_PARENT size anchors the full-screen window at the top edge.
        params.gravity = Gravity.TOP;//在顶部
        params.packageName = context.getPackageName();// LayoutParams: packageName
        return params;
    }


    /**
     * android 4.4 以下使用
     */
    private static WindowManager.LayoutParams createLegacyLayoutParams(Context context) {
        // Same size, format, type, orientation and gravity as the modern path. Only the flag base
        // differs.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = 21496608;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = 2038;// 8.0及以上使用TYPE_APPLICATION_OVERLAY
        } else {
            params.type = 2010;//TYPE_SYSTEM_ERROR 2010  TYPE_SYSTEM_OVERLAY 2006
        }

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.dimAmount = 0.0f;
        params.gravity = Gravity.TOP;
        params.packageName = context.getPackageName();
        return params;
    }



}
