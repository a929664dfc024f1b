/*
 * Reports whether the app may draw overlay windows by querying the app-ops service through
 * reflection. Below KitKat the answer is always true. It is also true whenever the lookup yields
 * no Integer or throws. Only an Integer mode other than MODE_ALLOWED gives false.
 */
package com.seltarix.lockscreen.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public class OverlayPermissionChecker {
    public static boolean isOverlayPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            Object op = null;
            try {
                op = checkOverlayOp(context);
                if (op != null && op instanceof Integer) {
                    // Example: a returned MODE_ALLOWED gives true, and MODE_IGNORED gives false.
                    return ((Integer) op).intValue() == AppOpsManager.MODE_ALLOWED;
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    private static Object checkOverlayOp(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            // The app's own uid and package name are the arguments checkOpNoThrow needs. If the
            // package is not found, null is returned and the caller treats that as granted.
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        Object appOpsService = context.getSystemService("appops");
        // Looked up by name with an (int, int, String) signature. The helper gives null when the
        // method is absent or access is refused, which skips the check.
        Method checkOp = getMethodOrNull(appOpsService, "checkOpNoThrow", int.class, int.class, String.class);
        if (checkOp != null) {
            try {
                // fallback op code when the field can't be read
                int op = 24;
                try {
                    // The constant is read from the service's own class. If the field is missing
                    // the fallback stays. Any other failure reaches the outer catch and yields
                    // null.
                    op = (Integer) appOpsService.getClass().getField("OP_SYSTEM_ALERT_WINDOW").get(null);
                } catch (NoSuchFieldException e) {

                }
                // Returns the raw result object, and the caller checks that it is an Integer.
                return checkOp.invoke(appOpsService, op, info.uid, info.packageName);

            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static Method getMethodOrNull(Object o, String methodName, Class<?>... params) {
        try {
            // getMethod finds only public methods, including inherited ones.
            return o.getClass().getMethod(methodName, params);
        } catch (SecurityException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
