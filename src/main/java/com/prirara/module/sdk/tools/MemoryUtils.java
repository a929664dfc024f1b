package com.prirara.module.sdk.tools;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Total memory in kB, from /proc/meminfo (0 when unreadable).
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D+", ""));
                }
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }
}
