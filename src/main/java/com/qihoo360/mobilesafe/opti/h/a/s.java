package com.qihoo360.mobilesafe.opti.h.a;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.util.MemoryUtils;

/**
 * Service binding by action and memory figures.
 */
public final class s {

    private s() {
    }

    /**
     * Binds the app's service cls with the given action; false when the bind fails.
     */
    public static boolean a(Context context, Class<?> cls, String action, ServiceConnection connection, int flags) {
        try {
            Intent intent = new Intent(action);
            intent.setClass(context, cls);
            return context.bindService(intent, connection, flags);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unbinds connection; tag names the caller (an unbind of a connection not bound is ignored).
     */
    public static void a(String tag, Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            // not bound
        }
    }

    /**
     * Memory in use, percent of the total.
     */
    public static int b() {
        long total = c();
        return total <= 0 ? 0 : (int) ((total - d()) * 100 / total);
    }

    /**
     * Total memory, bytes.
     */
    public static long c() {
        return MemoryUtils.getTotalMemory();
    }

    /**
     * Available memory, bytes.
     */
    public static long d() {
        try {
            ActivityManager am = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.availMem;
        } catch (Exception e) {
            return 0L;
        }
    }
}
