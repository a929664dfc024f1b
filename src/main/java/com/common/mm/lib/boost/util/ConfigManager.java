package com.common.mm.lib.boost.util;

/**
 * Settings of the boost library.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Whether process memory is read from /proc/&lt;pid&gt;/statm instead of ActivityManager.
     */
    private volatile boolean pgFile = false;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean usePgFile() {
        return pgFile;
    }
}
