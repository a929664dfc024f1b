/*
 * Reads device facts for the request description. These are the country code from the SIM or the
 * locale, total and available memory in KB from /proc/meminfo, and the app's first install time.
 * Read failures turn into fallback values (-1, an empty string or a single space) instead of
 * exceptions, so the request still goes out.
 */
package com.common.mm.lib.cloudconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

class DeviceInfo {

    private static Object getService(Context context, String service) {
        return context.getSystemService(service);
    }

    /**
     * 获取国家码
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) getService(context, Context.TELEPHONY_SERVICE);
        String countryCode = telephonyManager.getSimCountryIso();
        // Falls back from the SIM country to the default locale's country, then to "".
        // Upper-casing with Locale.US turns "us" into "US" whatever the device locale is.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "";
        }
        countryCode = countryCode.toUpperCase(Locale.US);
        return countryCode;
    }

    /**
     * 获取总内存
     *
     * @return 单位KB
     */
    public static long getTotalMemory() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line such as "MemTotal:   3809036 kB" splits into "MemTotal:", "3809036"
                    // and "kB", so index 1 is the number.
                    String memTotal = line.split(" +")[1];
                    return Long.valueOf(memTotal);
                }
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                }
            }
        }
        // Reached when no MemTotal line exists.
        return -1;
    }

    /**
     * 获取可用内存
     *
     * @return 单位KB
     */
    public static long getAvailableMemory() {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));

            String cache = null;
            String cached = null;
            String free = null;
            // Counts the three wanted lines and stops reading once all are seen. For example,
            // MemFree 100000 plus Buffers 20000 plus Cached 300000 returns 420000 KB.
            int count = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemFree")) {
                    count++;
                    free = line.split(" +")[1];
                    if (count >= 3) {
                        break;
                    }
                } else if (line.startsWith("Buffers")) {
                    count++;
                    cache = line.split(" +")[1];
                    if (count >= 3) {
                        break;
                    }
                } else if (line.startsWith("Cached")) {
                    count++;
                    cached = line.split(" +")[1];
                    if (count >= 3) {
                        break;
                    }
                }
            }
            // 任一项缺失时解析失败，返回-1
            return Long.valueOf(free) + Long.valueOf(cache) + Long.valueOf(cached);
        } catch (Exception ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return -1;
    }

    /**
     * 首次安装时间
     */
    public static String getInstallTime(Context context) {
        try {
            String pkgName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            // firstInstallTime is in milliseconds since the epoch and is sent as text.
            return "" + pkgInfo.firstInstallTime;
        } catch (Exception e) {
            // A single space as the fallback keeps this Uinfo field non-empty.
            return " ";
        }
    }

}
