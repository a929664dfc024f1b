/*
 * Returns the current process name. On API 28 and later it comes from the framework, and on older
 * releases from /proc/self/cmdline. Null is returned when the file cannot be read or yields no
 * bytes.
 */
package com.seltarix.lockscreen.util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

public final class ProcessNameReader {

    public static String readProcessName() {
        // From API 28 the framework names the process directly.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        FileInputStream cmdlineStream = null;
        String processName = null;
        try {
            cmdlineStream = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[128];
            int count = 0;
            int next = 0;
            // Reading stops at the first zero byte, which ends the first argument, at end of
            // stream (-1), or once 128 bytes are stored, so longer names are cut. Example:
            // "app:remote" followed by a zero byte gives ten bytes.
            while (((next = cmdlineStream.read()) > 0) && (count < buffer.length)) {
                buffer[count] = (byte) next;
                count++;
            }
            if (count > 0) {
                // The stored bytes are decoded as UTF-8.
                processName = new String(buffer, 0, count, "UTF-8");
            }
        } catch (Exception e) {
        } finally {
            if (cmdlineStream != null) {
                try {
                    cmdlineStream.close();
                } catch (Exception e) {

                }
            }
        }
        return processName;
    }


}
