/*
 * Provides a persistent locally generated device ID and the number of CPU cores. getDeviceId
 * creates a random ID once, stores it in preferences, and returns the stored value afterwards.
 * getCpuCount tries two sysfs sources in turn and never returns less than 1.
 */
package com.ralrobex.boost.file.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.regex.Pattern;

public final class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();

    private static String cachedDeviceId = null;

    /**
     * 使用本地产生的UUID作为设备ID
     */
    public synchronized static String getDeviceId(Context ctx) {
        // synchronized makes concurrent first calls share one generated ID instead of each writing
        // its own.
        String did = PrefsHelper.getString2("base_device_id", "");
        if (TextUtils.isEmpty(did)) {
            did = generateDeviceId();
            PrefsHelper.putString("base_device_id", did);
        }
        return did;
    }

    private static String generateDeviceId() {
        String uuid = null;
        try {
            uuid = UUID.randomUUID().toString();
            // Removing the hyphens leaves 32 lowercase hex characters.
            uuid = uuid.replaceAll("-", "").replace(":", "").toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 获取CPU核心数量
     */
    public static int getCpuCount() {
        int cores = 0;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Counts directory entries named cpu followed by digits, such as cpu0 and cpu7;
            // entries like cpufreq or cpuidle are skipped. If listing fails, files is null, the
            // resulting exception is swallowed, and cores stays 0.
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            cores = files.length;
        } catch (Exception e) {

        }

        if (cores == 0) {
            BufferedReader br = null;
            try {
                // Fallback source. A "present" value of "0-7" splits into ["0","7"] and gives 7 +
                // 1 = 8 cores; a single "0" gives 1.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/sys/devices/system/cpu/present"))));
                String line = br.readLine();
                String[] strCore = line.split("\\-");
                if (strCore != null) {
                    cores = Integer.parseInt(strCore[strCore.length - 1]) + 1;
                }
            } catch (Exception e) {

            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        // If both sources fail, the method reports one core so callers can size thread pools
        // safely.
        if (cores == 0) {
            cores = 1;
        }

        return cores;
    }

}
