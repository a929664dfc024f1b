package com.common.mm.lib.boost.process.load;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the loaded packages into the groups that ProcessLoader handles.
 */
public class ProcessClassifier {

    private final PackageManager packageManager;

    public ProcessClassifier(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Five lists: 0 user apps, 1 persistent apps (kept), 2 system apps, 3 packages the user keeps
     * (ProcessCache state 0), 4 packages that are not installed.
     */
    public List<List<ProcessInfo>> classify(List<ProcessInfo> list, Context context) {
        List<ProcessInfo> userApps = new ArrayList<>();
        List<ProcessInfo> heavy = new ArrayList<>();
        List<ProcessInfo> systemApps = new ArrayList<>();
        List<ProcessInfo> filtered = new ArrayList<>();
        List<ProcessInfo> extra = new ArrayList<>();
        List<String> ignored = ProcessCache.getInstance(context).getIgnoredPackages();
        for (ProcessInfo info : list) {
            if (info == null) {
                continue;
            }
            ApplicationInfo app = getApplicationInfo(info.packageName);
            if (app == null) {
                extra.add(info);
            } else if (ignored.contains(info.packageName)) {
                filtered.add(info);
            } else if ((app.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) {
                info.cleanable = 0;
                heavy.add(info);
            } else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                info.type = 2;
                systemApps.add(info);
            } else {
                info.type = 0;
                userApps.add(info);
            }
        }
        List<List<ProcessInfo>> result = new ArrayList<>();
        result.add(userApps);
        result.add(heavy);
        result.add(systemApps);
        result.add(filtered);
        result.add(extra);
        return result;
    }

    /**
     * Two lists for the entries the scanners could not place: 0 kept (a process still in use),
     * 1 left out (the app is stopped).
     */
    public List<List<ProcessInfo>> reclassify(List<ProcessInfo> list, Context context) {
        List<ProcessInfo> heavy = new ArrayList<>();
        List<ProcessInfo> filtered = new ArrayList<>();
        for (ProcessInfo info : list) {
            ApplicationInfo app = getApplicationInfo(info.packageName);
            if (app == null || (app.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                filtered.add(info);
            } else {
                info.cleanable = 0;
                heavy.add(info);
            }
        }
        List<List<ProcessInfo>> result = new ArrayList<>();
        result.add(heavy);
        result.add(filtered);
        return result;
    }

    private ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
