package com.prirara.module.sdk.permission;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.meldabex.adv.help.init.MagicSdk;

import java.lang.reflect.Method;
import java.util.List;

public class PermissionChecker2 {

    private static final String KEY = "a";

    // 看不到其他App的进程，并且没有使用情况访问权限
    public static boolean isSuspicious(Context context) {
        return !hasOtherAppRunning(context) && !hasUsageStatsAccess(context);
    }

    public static boolean hasOtherAppRunning(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        try {
            return hasForeignProcess(am.getRunningAppProcesses());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断第三方进程是否存在
     * 判断当前的进程集合是否有归属于不同App的进程在运行
     *
     * @param processes 当前的进程集合
     * @return true-存在，false-不存在
     */
    public static boolean hasForeignProcess(List<ActivityManager.RunningAppProcessInfo> processes) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        if (null != processes) {
            int myUid = android.os.Process.myUid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process == null) {
                    continue;
                }
                if (process.uid != myUid) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasUsageStatsAccess(Context context) {
        String usageStatsPermission = "android:get_usage_stats";
        int uid = Binder.getCallingUid();
        String pckKey = MagicSdk.getPackageName(context);
        int mode = checkOp(usageStatsPermission, uid, pckKey, context);
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    public static int checkOp(String usageStatsPermission, int uid, String pckKey, Context context) {
        int mode = AppOpsManager.MODE_ALLOWED;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            Method opInvoke = getMethodSafely(object, "checkOp", String.class, int.class, String.class);

            if (null != opInvoke) {
                Object objectNew = opInvoke.invoke(object, usageStatsPermission, uid, pckKey);
                if (null != objectNew && objectNew instanceof Integer) {
                    mode = (Integer) objectNew;
                }
            }
        } catch (Exception e) {
        }
        return mode;
    }

    private static Method getMethodSafely(Object target, String methodName, Class<?>... pType) {
        Method result;
        try {
            result = target.getClass().getMethod(methodName, pType);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
