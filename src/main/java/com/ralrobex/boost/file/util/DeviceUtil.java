package com.ralrobex.boost.file.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;

import com.ralrobex.boost.file.app.App;

import java.io.FileInputStream;
import java.util.List;

/**
 * Process ("channel") helpers. The channel is the name of the process the code runs in: the
 * main process is named after the package, the app's other processes "package:name".
 */
public final class DeviceUtil {

    private static volatile boolean languageChanged;

    private DeviceUtil() {
    }

    public static String getChannel(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            name = readCmdline();
        }
        if ((name == null || name.isEmpty()) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if ((name == null || name.isEmpty()) && context != null) {
            name = context.getPackageName();
        }
        return name;
    }

    private static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        Context context = App.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String packageName() {
        Context context = App.getAppContext();
        return context != null ? context.getPackageName() : null;
    }

    public static boolean isMainChannel(String channel) {
        String packageName = packageName();
        return channel != null && channel.equals(packageName);
    }

    public static boolean isMainProcess(String channel) {
        return isMainChannel(channel);
    }

    /**
     * Another process of the app ("package:name").
     */
    public static boolean isSubChannel(String channel) {
        String packageName = packageName();
        return channel != null && packageName != null && channel.startsWith(packageName + ":");
    }

    /**
     * Kills the app's process of that name.
     */
    public static void killProcess(String processName) {
        Context context = App.getAppContext();
        if (context == null || processName == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName.equals(info.processName) && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }

    /**
     * Marks that the user chose another language in the app.
     */
    public static void setLanguageChanged(boolean changed) {
        languageChanged = changed;
    }

    public static boolean isLanguageChanged() {
        return languageChanged;
    }
}
