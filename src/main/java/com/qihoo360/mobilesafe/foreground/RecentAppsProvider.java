/*
 * Builds an ordered, duplicate-free set of recently used package names, capped by a limit, and
 * chooses its source the same way the foreground detector does. The process path and the usage
 * path both start collecting at the first foreground entry and keep every entry after it. The
 * public method returns an empty set whenever one of the private paths throws.
 */
package com.qihoo360.mobilesafe.foreground;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class RecentAppsProvider {

    private static final String TAG = "a";
    
    /**
     * Decided once at construction, like the detector's flag of the same name.
     */
    private boolean useProcessList = true;
    
    private Context context;
    
    public RecentAppsProvider(Context context) {
        this.context = context.getApplicationContext();
        
        useProcessList = Build.VERSION.SDK_INT < 21 || ProcessUtils.hasOtherAppProcess(this.context);
    }
    
    /**
     * 获取最近使用了的应用列表
     * @param limit 限制的数量
     * @return 最近使用了的应用列表
     */
    public LinkedHashSet<String> getRecentPackages(int limit) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                return getRecentPackagesByTasks(limit);
            } else if (useProcessList) {
                return getRecentPackagesByProcesses(limit);
            } else {
                return getRecentPackagesByUsage(limit);
            }
        } catch (Exception ignored) {
            return new LinkedHashSet<String>();
        }
    }

    private LinkedHashSet<String> getRecentPackagesByTasks(int limit) throws Exception {
        LinkedHashSet<String> retval = new LinkedHashSet<String>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // The task count is capped by limit, but two tasks of the same app collapse into one
            // entry, so the set can hold fewer than limit packages. An exception keeps the
            // packages gathered so far.
            List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(limit);
            if (recentTasks == null || recentTasks.isEmpty()) {
                return retval;
            }
            
            for (int i = 0; i < recentTasks.size(); i++) {
                ActivityManager.RunningTaskInfo recentInfo = recentTasks.get(i);
                // Tasks with no top activity add nothing.
                if (recentInfo == null || recentInfo.topActivity == null) {
                    continue;
                }
                retval.add(recentInfo.topActivity.getPackageName());
            }
        } catch (Exception ignored) {
        }
        
        return retval;
    }

    private LinkedHashSet<String> getRecentPackagesByProcesses(int limit) throws Exception {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        LinkedHashSet<String> retval = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> allProcessInfo = manager.getRunningAppProcesses();
        if (allProcessInfo == null || allProcessInfo.size() <= 0) {
            return retval;
        }
        
        // 从第一个前台进程开始收集包名
        boolean foreground = false;
        // Processes listed before the first foreground one are never included. After it,
        // foreground stays true, so every later process is added whatever its importance.
        for (ActivityManager.RunningAppProcessInfo curProcInfo : allProcessInfo) {
            if (curProcInfo.pkgList.length <= 0) {
                continue;
            }
            String pkgName = curProcInfo.pkgList[0];
            if (isForegroundProcess(curProcInfo)) {
                foreground = true;
            }
            
            // The size is checked only after an add, so a limit of 0 or less still yields one
            // package.
            if (foreground) {
                retval.add(pkgName);
                // The size check runs after adding and stops once limit packages are collected;
                // limit 3 gives at most 3.
                if (retval.size() >= limit) {
                    break;
                }
            }
        }

        return retval;
    }

    @SuppressLint("InlinedApi")
    private boolean isForegroundProcess(ActivityManager.RunningAppProcessInfo processInfo) {
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 此方法请确保用户有授予“有权查看使用权限的应用”
     * @throws Exception
     */
    private LinkedHashSet<String> getRecentPackagesByUsage(int limit) throws Exception {
        LinkedHashSet<String> retval = new LinkedHashSet<String>();

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

        // 只获取 1 小时之内的事件
        long endTime = System.currentTimeMillis();
        // 1000 * 60 * 60 = 3,600,000 ms, well within int range before it widens to long.
        long beginTime = endTime - 1000 * 60 * 60;
        UsageEvents queryEvents = usageStatsManager.queryEvents(beginTime, endTime);
        if (queryEvents == null) {
            return retval;
        }
        
        // Keyed by read order, which follows the events' time order, so events in the same
        // millisecond are all kept.
        SortedMap<Long, UsageEvents.Event> eventsMap = new TreeMap<Long, UsageEvents.Event>();
        try {
            while (queryEvents.hasNextEvent()) {
                // Each event is stored in the map, so a new Event object is needed for each read;
                // reusing one object would leave every entry holding the last event read.
                UsageEvents.Event nextEvent = new UsageEvents.Event();
                queryEvents.getNextEvent(nextEvent);
                // Keys run 0, 1, 2, ... because each one is the map's size before the insert.
                eventsMap.put((long) eventsMap.size(), nextEvent);
            }
        } catch (Exception ignored) {
        }
        // A read that fails part way keeps the events read so far; only a stream with no events at
        // all returns here.
        if (eventsMap.isEmpty()) {
            return retval;
        }

        try {
            // 按时间从新到旧遍历, 从第一个切到前台的事件开始收集包名
            Set<Long> existTimeIds = new TreeMap<Long, UsageEvents.Event>(eventsMap).descendingKeySet();
            boolean foreground = false;
            for (Long timeId : existTimeIds) {
                UsageEvents.Event event = eventsMap.get(timeId);
                // Events met before the first move-to-foreground in this walk are skipped, and
                // from there every event's package is added whatever its type. For example, with
                // reads 0: A to front, 1: B to front, 2: B to back, index 2 is skipped and the
                // result is {B, A}.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foreground = true;
                }
                if (foreground) {
                    retval.add(event.getPackageName());
                    // As with the process list, this returns at most limit packages.
                    if (retval.size() >= limit) {
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return retval;
    }
}
