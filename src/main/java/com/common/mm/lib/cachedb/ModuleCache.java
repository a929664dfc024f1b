/*
 * Binds one module name to the shared CacheDbManager so callers pass only fileName and key; every
 * method forwards to the manager with that module first. Because the manager stores that first
 * argument in the dbname column, getAll and clear, which filter on dbname, cover all files written
 * through this module.
 */
package com.common.mm.lib.cachedb;

import android.content.Context;

import java.util.List;

public class ModuleCache {

    private CacheDbManager cacheManager;
    private String module;

    public ModuleCache(Context mContext, String module) {
        // The manager keeps only the application context, so passing an activity here does not
        // store it in the singleton.
        cacheManager = CacheDbManager.getInstance(mContext.getApplicationContext());
        this.module = module;
    }

    public String getString(String fileName, String key, String defaultValue) {
        return cacheManager.getString(module, fileName, key, defaultValue);
    }

    public boolean putString(String fileName, String key, String value) {
        return cacheManager.putString(module, fileName, key, value);
    }

    public int getInt(String fileName, String key, int defaultValue) {
        return cacheManager.getInt(module, fileName, key, defaultValue);
    }

    public long getLong(String fileName, String key, long defaultValue) {
        return cacheManager.getLong(module, fileName, key, defaultValue);
    }

    public boolean putLong(String fileName, String key, long value) {
        return cacheManager.putLong(module, fileName, key, value);
    }

    public float getFloat(String fileName, String key, float defaultValue) {
        return cacheManager.getFloat(module, fileName, key, defaultValue);
    }

    public boolean getBoolean(String fileName, String key, boolean defaultValue) {
        return cacheManager.getBoolean(module, fileName, key, defaultValue);
    }

    public List<CacheEntry> getAll() {
        // Passes the module where the manager expects its dbname filter, matching how the put
        // methods store it.
        return cacheManager.getAll(module);
    }

    public void putAll(List<CacheEntry> results) {
        // Writes each entry under its own dbname and module fields, ignoring this instance's
        // module.
        cacheManager.putAll(results);
    }

    public boolean clear() {
        return cacheManager.clear(module);
    }
}
