package com.seltarix.lockscreen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.foreground.ForegroundAppDetector;

/**
 * Tells whether the app in front was launched straight from the lock screen (the secure camera),
 * in which case the charging screen gives way to it.
 */
public class ScreenLockHelper {
    @SuppressLint("StaticFieldLeak")
    private static ForegroundAppDetector detector;
    private static String directPackage;
    private static boolean directLaunch;

    public static void init(Context context) {
        detector = new ForegroundAppDetector(context.getApplicationContext());
    }

    /**
     * Re-reads the foreground app and the package that handles the secure camera.
     */
    public static void refresh(Context context) {
        directLaunch = false;
        directPackage = null;
        if (detector == null) {
            init(context);
        }
        try {
            ResolveInfo info = context.getPackageManager().resolveActivity(
                    new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE), 0);
            String camera = info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
            String foreground = detector.getForegroundPackage();
            if (!TextUtils.isEmpty(camera) && camera.equals(foreground)) {
                directPackage = camera;
                directLaunch = true;
            }
        } catch (Exception e) {
        }
    }

    public static boolean isDirectLaunch() {
        return directLaunch;
    }

    public static String getDirectPackage() {
        return directPackage;
    }
}
