package com.meldabex.foreground;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForegroundAppHelper {

    /**
     * Holder that lets the map keep one resolved Method per name.
     */
    private static class MethodCache {
        Method method;
    }

    /**
     * Guarded by its own monitor in findMethod. The key is the method name alone; the class and
     * parameter types of later calls take no part in the lookup.
     */
    private static final Map<String, MethodCache> methodCache = new HashMap<>();

    /**
     * 反射查找
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            synchronized (methodCache){
                MethodCache cache = methodCache.get(name);
                if (cache == null){
                    Method method = clazz.getMethod(name, parameterTypes);
                    cache = new MethodCache();
                    cache.method = method;
                    methodCache.put(name, cache);
                }
                return cache.method;
            }

        } catch (Exception e) {
            // A method that is not found is never cached, so every later call repeats the
            // reflective lookup and gets null again.
            return null;
        }

    }

    public static boolean isDeviceLocked(Context context, boolean defaultValue) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Called through reflection. defaultValue is returned when the method cannot be found or
        // the call throws.
        Method isKeyguardLocked = findMethod(KeyguardManager.class, "isKeyguardLocked");
        if (isKeyguardLocked != null) {
            try {
                return (Boolean)isKeyguardLocked.invoke(keyguardManager);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private static ComponentName getLastChosenComponent(Context context, Intent intent) {
        try {
            // Uses the hidden package interface through the "package" service binder, with a null
            // resolved type and MATCH_DEFAULT_ONLY. Any failure yields null.
            Method getLastChosenActivity = findMethod(IPackageManager.class, "getLastChosenActivity", Intent.class, String.class, int.class);
            if (getLastChosenActivity == null) {
                return null;
            }
            IPackageManager packageManager;
            packageManager = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
            ResolveInfo info = (ResolveInfo) getLastChosenActivity.invoke(packageManager, intent, null, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                ActivityInfo activityInfo = info.activityInfo;
                return new ComponentName(activityInfo.packageName, activityInfo.name);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static ComponentName resolveDefaultComponent(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null
                    && !"android".equals(info.activityInfo.packageName)) {
                ActivityInfo activityInfo = info.activityInfo;
                return new ComponentName(activityInfo.packageName, activityInfo.name);
            }
            return getLastChosenComponent(context, intent);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isComponentAccessible(Context context, ComponentName component) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ActivityInfo info = packageManager.getActivityInfo(component, 0);
            // An unexported activity cannot be started by this app. A missing component also ends
            // as false through the catch.
            if (!info.exported) {
                return false;
            }
            if (TextUtils.isEmpty(info.permission)) {
                return true;
            }
            // Checked against this process's own pid and uid, so true means this app holds the
            // permission.
            int state = context.checkPermission(info.permission,
                    Process.myPid(), Process.myUid());
            return state == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * caution! expensive
     */
    public static ComponentName findForegroundComponent(Context context, Set<String> pkgBlacklists, Set<ComponentName> componentBlacklists) {
        // Both blacklist sets must be non-null. Any exception ends the search and returns whatever
        // was found so far, or null.
        ComponentName componentName = null;
        try {
            PackageManager packageManager = context.getPackageManager();

            if (Build.VERSION.SDK_INT < 21) {
                ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the five most recent tasks are read, and only the package blacklist applies
                // on this path. The first task that is not blacklisted wins.
                List<ActivityManager.RecentTaskInfo> taskList = activityManager.getRecentTasks(5, 0);
                if (taskList == null){
                    return null;
                }
                for (ActivityManager.RecentTaskInfo taskInfo : taskList) {
                    Intent baseIntent = taskInfo.baseIntent;
                    if (baseIntent == null){
                        continue;
                    }
                    ComponentName name = baseIntent.getComponent();
                    if (name == null) {
                        continue;
                    }
                    if (!pkgBlacklists.contains(name.getPackageName())) {
                        componentName = baseIntent.getComponent();
                        break;
                    }
                }
            } else {
                // UsageStatsManager 仅限21api以上
                AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                // Unless the usage-access op is exactly MODE_ALLOWED, no query is made and the
                // result is null.
                int mode = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());

                if (mode == AppOpsManager.MODE_ALLOWED) {
                    UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
                    long currentTime = System.currentTimeMillis();
                    long now = currentTime;

                    // 86,400,000 ms.
                    final long DAY_MS = 24 * 60 * 60 * 1000;

                    // 可能一次不能取到事件，需要向前查找，最多一天
                    while (currentTime - now < DAY_MS) {
                        // 1分钟
                        long beginTime = now - 60 * 1000;
                        // Windows are 60 s long and step back 30 s, so each overlaps the previous
                        // one by half. Covering a full day takes up to 2,880 queries, which is why
                        // the method is marked expensive.
                        long endTime = now;
                        UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
                        UsageEvents.Event event = new UsageEvents.Event();
                        while (usageEvents.hasNextEvent()) {
                            usageEvents.getNextEvent(event);
                            int type = event.getEventType();
                            String packageName = event.getPackageName();
                            if (type != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                continue;
                            }
                            if (pkgBlacklists.contains(packageName)) {
                                continue;
                            }
                            ComponentName temp = new ComponentName(event.getPackageName(), event.getClassName());
                            if (componentBlacklists.contains(temp)) {
                                continue;
                            }
                            // Later events overwrite earlier ones, so the last qualifying event
                            // read in the window is kept.
                            componentName = temp;
                        }

                        if (componentName != null) {
                            break;
                        }
                        // 如果没有取到，时间段前移30秒
                        now -= 30 * 1000;
                    }
                }
            }

        } catch (Exception e) {
        }

        // Also clears a component whose package or class name is null.
        if (!isValidComponent(componentName)) {
            componentName = null;
        }

        return componentName;
    }
    public static boolean isValidComponent(ComponentName componentName){
        return componentName != null &&
                componentName.getClassName() != null &&
                componentName.getPackageName() != null;
    }

}
