/*
 * Plain holder for parsed ad settings. AdvConfigManager reads timeout and settings directly and
 * looks up the maps by string keys, some with "*" wildcards.
 */
package com.prirara.module.sdk.sdk.advconfig;

import com.prirara.module.sdk.sdk.entity.AdSwitchConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告配置类
 * 保持配置数据
 */

public class AdvConfig {

    /**
     * 广告加载idle
     */
    public long timeout;

    public boolean enabled;

    /**
     * Keyed by "mid:sid:isl" patterns such as "*:*:*" or "3:*:*"; each list holds AdvModel caps.
     */
    public HashMap<String, ArrayList<AdvModel>> rules = new HashMap<>();
    public HashMap<String, Integer> maxRequests = new HashMap<>();
    public HashMap<String, Integer> limits = new HashMap<>();
    public HashMap<String, Boolean> flags = new HashMap<>();
    /**
     * Keyed by type, with values in minutes; getIntervalMillis converts them to milliseconds.
     */
    public HashMap<Integer, Integer> intervalMinutes = new HashMap<>();
    public HashMap<Integer, Boolean> enabledTypes = new HashMap<>();
    public HashMap<Integer, Boolean> enabledSources = new HashMap<>();

    public AdSwitchConfig settings = new AdSwitchConfig();
}
