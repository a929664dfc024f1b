/*
 * Reports the package now in the foreground using one of three sources: the top running task below
 * API 21, the running-process list when it shows processes of other uids, and usage events
 * otherwise. The process-list choice is made once in the constructor, and the API level is checked
 * again on each call. Each source returns an empty string when it finds nothing, and the public
 * entry point also turns any exception into an empty string.
 */
package com.qihoo360.mobilesafe.foreground;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * 当前在前台的应用判断器
 */
@SuppressLint("NewApi")
public class ForegroundAppDetector {
    
    private static final String TAG = "b";
    
    /**
     * Fixed in the constructor; a later change in which processes are visible is not noticed by
     * this instance.
     */
    private boolean useProcessList = true;
    
    private Context context;
    
    public ForegroundAppDetector(Context context){
        this.context = context.getApplicationContext();
        // If the process list shows only this app's own uid, it cannot reveal another app in the
        // foreground, so the usage-events path is used instead.
        useProcessList = Build.VERSION.SDK_INT < 21 || ProcessUtils.hasOtherAppProcess(this.context);
    }
    
    /**
     * 获取当前在前台的应用。若异常，则返回空字符串
     */
    public String getForegroundPackage() {
        // Callers get "" both for "nothing found" and for any failure, so they cannot tell the two
        // apart.
        try {
            if (Build.VERSION.SDK_INT < 21) {
                return getTopTaskPackage();
            } else if (useProcessList) {
                return getProcessForegroundPackage();
            } else {
                return getUsageStatsPackage();
            }
        } catch (Exception ignored) {
            return "";
        }
    }

    private String getTopTaskPackage() throws Exception {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> recentTasks;
        try {
            // Only the single top task is requested; a failing call is handled like an empty list
            // rather than thrown.
            recentTasks = am.getRunningTasks(1);
        } catch (Exception ignored) {
            recentTasks = null;
        }
        if (recentTasks == null || recentTasks.isEmpty()) {
            return "";
        }
        ActivityManager.RunningTaskInfo recentInfo = recentTasks.get(0);
        return recentInfo.topActivity.getPackageName();
    }

    private String getProcessForegroundPackage() throws Exception {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allProcessInfo = manager.getRunningAppProcesses();
        if (allProcessInfo == null || allProcessInfo.size() <= 0) {
            return "";
        }
        // Returns the first process, in the order the system lists them, whose importance is
        // exactly foreground; processes with an empty package list are skipped.
        for (ActivityManager.RunningAppProcessInfo curProcInfo : allProcessInfo) {
            if (curProcInfo.pkgList.length <= 0) {
                continue;
            }
            // A process that hosts several packages is reported by its first package only.
            String pkgName = curProcInfo.pkgList[0];
            if (isForegroundProcess(curProcInfo)) {
                return pkgName;
            }
        }
        return "";
    }

    @SuppressLint("InlinedApi")
    private boolean isForegroundProcess(ActivityManager.RunningAppProcessInfo processInfo) {
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 此方法请确保用户有授予“有权查看使用权限的应用”
     */
    private String getUsageStatsPackage() {
        String topPackageName = "";
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // If usage access is not granted for this app's uid, nothing is queried and "" is
            // returned.
            int mode = manager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getApplicationInfo().packageName);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long endTime = System.currentTimeMillis();
                // The search walks back from now in overlapping windows: [now-20s, now], then
                // [now-30s, now-10s], and so on. It stops at the first window that yields a
                // foreground event or after 24 hours, which is at most 8640 queries.
                long beginTime = endTime;
                UsageEvents.Event event = new UsageEvents.Event();
                // 从当前时间往前, 每次查询 20 秒的窗口并后退 10 秒, 最多回溯 24 小时
                while (TextUtils.isEmpty(topPackageName) && endTime - beginTime < 1000 * 60 * 60 * 24) {
                    UsageEvents queryEvents = usageStatsManager.queryEvents(beginTime - 1000 * 20, beginTime);
                    while (queryEvents.hasNextEvent()) {
                        queryEvents.getNextEvent(event);
                        if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            // Within one window a later match overwrites an earlier one, so the
                            // last move-to-foreground event read wins.
                            topPackageName = event.getPackageName();
                        }
                    }
                    beginTime = beginTime - 1000 * 10;
                }
            }
        } catch (Exception ignored) {
        }
        // An exception part way through keeps whatever was found before it, which is usually "".
        return topPackageName;
    }
}
