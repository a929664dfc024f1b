package com.ralrobex.boost.file.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.mm.lib.boost.util.MemoryLevels;

import java.util.ArrayList;
import java.util.List;

public final class MemoryUtils {

    private static long totalMemory;

    private MemoryUtils() {
    }

    /**
     * Total RAM in bytes (MemTotal of /proc/meminfo), 1 when it can't be read (callers divide by it).
     */
    public static long getTotalMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }
        totalMemory = MemoryLevels.getTotalMemory() * 1024L;
        if (totalMemory <= 0) {
            android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
            try {
                android.app.ActivityManager am = (android.app.ActivityManager) com.ralrobex.boost.file.app.App.getAppContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(info);
                totalMemory = info.totalMem;
            } catch (Exception ignored) {
            }
        }
        return totalMemory > 0 ? totalMemory : 1L;
    }

    /**
     * Packages never to stop: this app, the home screens and the keyboard in use.
     */
    public static ArrayList<String> getWhiteList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        list.add(context.getPackageName());
        try {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : homes) {
                if (info.activityInfo != null && !list.contains(info.activityInfo.packageName)) {
                    list.add(info.activityInfo.packageName);
                }
            }
            String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(ime)) {
                String pkg = ime.split("/")[0];
                if (!list.contains(pkg)) {
                    list.add(pkg);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
