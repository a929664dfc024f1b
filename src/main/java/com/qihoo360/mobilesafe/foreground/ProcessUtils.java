/*
 * Checks whether the running-process list contains any process under a uid other than this app's.
 * Below API 21 both methods return true without looking. A failed query or a null list counts as
 * false.
 */
package com.qihoo360.mobilesafe.foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程列表工具
 */
public class ProcessUtils {
    
    public static final String TAG = "c";
    
    static int threshold = 9;
    
    public static boolean hasOtherAppProcess(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        Context ca = context.getApplicationContext();
        ActivityManager manager = (ActivityManager) ca.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Any exception from the system call is reported as false, which sends callers to the
            // usage-events path.
            return hasOtherAppProcessIn(manager.getRunningAppProcesses());
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 列表中是否含有其他 uid 的进程
     */
    public static boolean hasOtherAppProcessIn(List<ActivityManager.RunningAppProcessInfo> plist) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        if (plist != null) {
            int uid = Process.myUid();
            for (ActivityManager.RunningAppProcessInfo procInfo : plist) {
                // Null entries are skipped, and the first foreign uid ends the scan.
                if (procInfo != null && procInfo.uid != uid) {
                    return true;
                }
            }
        }
        return false;
    }
}
