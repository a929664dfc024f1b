package com.common.mm.lib.boost.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Memory figures of the device read from /proc. Sizes are in KB.
 */
public class MemoryLevels {

    public static int getTotalMemory() {
        return (int) readMemInfo("MemTotal:");
    }

    /**
     * MemAvailable where the kernel has it, else MemFree plus Cached.
     */
    public static long getAvailableMemory() {
        long available = readMemInfo("MemAvailable:");
        if (available <= 0) {
            available = readMemInfo("MemFree:") + readMemInfo("Cached:");
        }
        return available;
    }

    /**
     * Percent of total that is free, 0 when the total is unknown.
     */
    public static int getFreePercent(long available, long total) {
        if (total <= 0) {
            return 0;
        }
        return (int) (available * 100 / total);
    }

    /**
     * The oom_adj of a process, -1 when it cannot be read.
     */
    public static int getPriority(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/oom_adj"));
            String line = reader.readLine();
            return line == null ? -1 : Integer.parseInt(line.trim());
        } catch (Exception e) {
            return -1;
        } finally {
            close(reader);
        }
    }

    /**
     * Number of processes that /proc shows to this app.
     */
    public static int getProcessCount() {
        String[] names = new File("/proc").list();
        int count = 0;
        if (names != null) {
            for (String name : names) {
                if (name.length() > 0 && Character.isDigit(name.charAt(0))) {
                    count++;
                }
            }
        }
        return count;
    }

    private static long readMemInfo(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key)) {
                    String[] parts = line.substring(key.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]);
                }
            }
        } catch (Exception e) {
        } finally {
            close(reader);
        }
        return 0;
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }
}
