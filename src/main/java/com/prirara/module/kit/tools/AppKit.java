package com.prirara.module.kit.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Application and screen helpers of the kit modules.
 */
public final class AppKit {

    @SuppressLint("StaticFieldLeak")
    private static Application application;

    private AppKit() {
    }

    /**
     * The running application, found once through the process's ActivityThread.
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable ignored) {
            }
        }
        return application;
    }

    private static DisplayMetrics metrics() {
        Application app = getApplication();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }
}
