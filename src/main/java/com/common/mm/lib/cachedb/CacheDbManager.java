/*
 * Process-wide singleton offering typed get and put calls over CacheDbDao, with every value stored
 * as text and parsed back by CacheValueParser. Creating the instance prefixes the static authority
 * and contentUri with the package name and registers that authority and path in uriMatcher as code
 * 1. CacheDbDao and CacheDbProvider read these statics, so getInstance must run before any DAO
 * call.
 */
package com.common.mm.lib.cachedb;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class CacheDbManager {

    private static CacheDbManager instance;
    private static String authority = ".cachedb";
    private static String providerName = "cacheDbProvider";
    private static String packageName;
    public static Uri contentUri = Uri.parse("content://".concat(authority).concat("/").concat(providerName));

    public UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private Context appContext;

    private CacheDbManager(Context context) {
        this.appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        init();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static CacheDbManager getInstance(Context context) {

        if (instance == null) {
            synchronized (CacheDbManager.class) {
                if (instance == null) {
                    instance = new CacheDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void init() {
        authority = packageName + authority;
        contentUri = Uri.parse("content://".concat(authority).concat("/").concat(providerName));
        uriMatcher.addURI(authority, providerName, 1);
    }

    // 同一个key必须统一类型

    public String getString(String module, String fileName, String key, String defaultValue) {
        // The module argument lands in find's fileName slot and is matched against the dbname
        // column, while fileName is matched against module; the put methods use the same order, so
        // values round-trip.
        CacheEntry cacheEntry = CacheDbDao.find(appContext, module, fileName, key);
        if (cacheEntry != null) {
            return CacheValueParser.getString(cacheEntry.value, defaultValue);
        }
        return defaultValue;
    }

    public boolean putString(String module, String fileName, String key, String value) {
        return CacheDbDao.save(appContext, module, fileName, key, value);
    }

    public int getInt(String module, String fileName, String key, int defaultValue) {
        CacheEntry cacheEntry = CacheDbDao.find(appContext, module, fileName, key);
        if (cacheEntry != null) {
            return CacheValueParser.getInt(cacheEntry.value, defaultValue);
        }
        return defaultValue;
    }

    public long getLong(String module, String fileName, String key, long defaultValue) {
        CacheEntry cacheEntry = CacheDbDao.find(appContext, module, fileName, key);
        if (cacheEntry != null) {
            return CacheValueParser.getLong(cacheEntry.value, defaultValue);
        }
        return defaultValue;
    }

    public boolean putLong(String module, String fileName, String key, long value) {
        // Saved as decimal text, so 42L becomes "42", and getInt or getLong on that key reads 42.
        return CacheDbDao.save(appContext, module, fileName, key, String.valueOf(value));
    }

    public float getFloat(String module, String fileName, String key, float defaultValue) {
        CacheEntry cacheEntry = CacheDbDao.find(appContext, module, fileName, key);
        if (cacheEntry != null) {
            return CacheValueParser.getFloat(cacheEntry.value, defaultValue);
        }
        return defaultValue;
    }

    public boolean getBoolean(String module, String fileName, String key, boolean defaultValue) {
        CacheEntry cacheEntry = CacheDbDao.find(appContext, module, fileName, key);
        if (cacheEntry != null) {
            return CacheValueParser.getBoolean(cacheEntry.value, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Filters on dbname, the column the put methods fill from their module argument; returns null
     * when nothing matches.
     */
    public List<CacheEntry> getAll(String fileName) {

        return CacheDbDao.findAll(appContext, fileName);
    }

    /**
     * Entries from getAll go back to the columns they came from, because dbname and module are
     * passed in the order the put methods use; entries with an empty dbname, module or key are
     * skipped.
     */
    public void putAll(List<CacheEntry> results) {
        if (results != null && !results.isEmpty()) {
            for (CacheEntry entry : results) {
                String module = entry.dbname;
                String fileName = entry.module;
                String key = entry.key;
                if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(fileName)
                        && !TextUtils.isEmpty(key)) {
                    String value = entry.value;
                    CacheDbDao.save(appContext, module, fileName, key, value);
                }
            }
        }

    }

    /**
     * Returns false when no row had this dbname.
     */
    public boolean clear(String fileName) {
        return CacheDbDao.deleteByDbName(appContext, fileName);
    }

}
