/*
 * Keeps one process-wide ModuleCache: only the first getInstance call creates it, and every later
 * call gets that same store whatever name it passes.
 */
package com.common.mm.lib.cloudconfig;

import android.content.Context;

import com.common.mm.lib.cachedb.ModuleCache;

class ConfigCacheHolder {

    private static ConfigCacheHolder instance = null;

    private ModuleCache store;

    private ConfigCacheHolder(Context context, String name) {
        store = new ModuleCache(context, name);
    }

    public static synchronized ConfigCacheHolder getInstance(Context context, String name) {
        if (instance == null) {
            instance = new ConfigCacheHolder(context,name);
        }
        return instance;
    }

    public ModuleCache getStore() {
        return store;
    }

}
