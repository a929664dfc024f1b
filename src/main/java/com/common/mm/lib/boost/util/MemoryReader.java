package com.common.mm.lib.boost.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.qihoo360.mobilesafe.foreground.RecentAppsProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the packages of other apps that run now, and reads their memory.
 * <p>
 * Sources: the running app processes and running services of ActivityManager and, where the
 * system hides other apps' processes (API 22+), the recently used packages from usage stats.
 */
public class MemoryReader {

    /**
     * How many recently used packages are asked for.
     */
    private static final int RECENT_LIMIT = 30;

    /**
     * Index 0 holds the candidates, one entry per package. Index 1 holds the packages that must
     * keep running: this app, the home launcher and the input method.
     */
    public static List<List<ProcessInfo>> loadProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int myUid = Process.myUid();
        Map<String, ProcessInfo> packages = new LinkedHashMap<>();

        List<ActivityManager.RunningAppProcessInfo> processes = null;
        try {
            processes = am.getRunningAppProcesses();
        } catch (Exception e) {
        }
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo proc : processes) {
                if (proc == null || proc.uid == myUid || proc.pkgList == null) {
                    continue;
                }
                for (String pkg : proc.pkgList) {
                    add(packages, pkg, proc.processName, proc.pid, proc.uid, proc.importance);
                }
            }
        }

        List<ActivityManager.RunningServiceInfo> services = null;
        try {
            services = am.getRunningServices(Integer.MAX_VALUE);
        } catch (Exception e) {
        }
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service == null || service.uid == myUid || service.service == null) {
                    continue;
                }
                int importance = service.foreground
                        ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                        : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
                add(packages, service.service.getPackageName(), service.process, service.pid,
                        service.uid, importance);
            }
        }

        for (String pkg : new RecentAppsProvider(context).getRecentPackages(RECENT_LIMIT)) {
            if (!packages.containsKey(pkg)) {
                add(packages, pkg, pkg, 0, -1,
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
            }
        }

        List<String> keep = new ArrayList<>();
        keep.add(context.getPackageName());
        keep.add(getHomePackage(context));
        keep.add(getInputMethodPackage(context));

        List<ProcessInfo> candidates = new ArrayList<>();
        List<ProcessInfo> locked = new ArrayList<>();
        for (ProcessInfo info : packages.values()) {
            if (keep.contains(info.packageName)) {
                locked.add(info);
            } else {
                candidates.add(info);
            }
        }
        List<List<ProcessInfo>> result = new ArrayList<>();
        result.add(candidates);
        result.add(locked);
        return result;
    }

    private static void add(Map<String, ProcessInfo> packages, String pkg, String processName,
                            int pid, int uid, int importance) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        ProcessInfo info = packages.get(pkg);
        if (info == null) {
            info = new ProcessInfo();
            info.packageName = pkg;
            info.processName = processName;
            info.uid = uid;
            info.pid = pid;
            info.pids = new int[0];
            info.importance = importance;
            packages.put(pkg, info);
        } else if (importance < info.importance) {
            // The most important process decides for the package.
            info.importance = importance;
        }
        if (pid > 0) {
            for (int known : info.pids) {
                if (known == pid) {
                    return;
                }
            }
            int[] pids = new int[info.pids.length + 1];
            System.arraycopy(info.pids, 0, pids, 0, info.pids.length);
            pids[info.pids.length] = pid;
            info.pids = pids;
            info.count = pids.length;
        }
    }

    private static String getHomePackage(Context context) {
        try {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo ri = context.getPackageManager().resolveActivity(home,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (ri != null && ri.activityInfo != null) {
                return ri.activityInfo.packageName;
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static String getInputMethodPackage(Context context) {
        try {
            String ime = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(ime)) {
                int slash = ime.indexOf('/');
                return slash > 0 ? ime.substring(0, slash) : ime;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Sets info.memory in KB: the PSS of its processes (or their resident size from
     * /proc/&lt;pid&gt;/statm with pgFile). Where the system gives no figure for another app, the
     * memory class of the device (the heap an app may use) stands for it.
     */
    public static void readMemory(Context context, ActivityManager am, ProcessInfo info,
                                  boolean pgFile) {
        long kb = 0;
        if (info.pids != null && info.pids.length > 0) {
            if (pgFile) {
                for (int pid : info.pids) {
                    kb += readResidentKb(pid);
                }
            } else {
                try {
                    Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(info.pids);
                    if (infos != null) {
                        for (Debug.MemoryInfo mi : infos) {
                            if (mi != null) {
                                kb += mi.getTotalPss();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        if (kb <= 0) {
            kb = am.getMemoryClass() * 1024L;
        }
        info.memory = (int) Math.min(kb, Integer.MAX_VALUE);
    }

    private static long readResidentKb(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/statm"));
            String line = reader.readLine();
            if (line != null) {
                String[] parts = line.trim().split("\\s+");
                // Second field: resident pages of 4 KB.
                return Long.parseLong(parts[1]) * 4;
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }
}
