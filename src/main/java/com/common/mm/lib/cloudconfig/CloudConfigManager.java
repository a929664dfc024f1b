/*
 * Fetches module-based key/value configuration from a server on a background thread and serves
 * typed reads from a local ModuleCache. requestConfig starts at most one worker thread at a time.
 * That thread takes the static write lock, asks ConfigFetcher for a {ctime, body} pair and passes
 * it to saveConfig. saveConfig parses the body with ConfigJsonParser, clears the cache and
 * rewrites it module by module, and puts the previous entries back if writing throws. Progress
 * goes to the single ConfigListener, so setListener should be called before requestConfig. The
 * typed getters read the cache directly and do not take the lock.
 */
package com.common.mm.lib.cloudconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.common.mm.lib.cachedb.CacheEntry;
import com.common.mm.lib.cachedb.ModuleCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 云端配置管理器
 */
public class CloudConfigManager {

    @SuppressLint("StaticFieldLeak")
    private static CloudConfigManager instance = null;

    private Context context;
    private ConfigListener listener;
    private ModuleCache cacheStore;
    /**
     * Set by requestConfig before the thread starts and cleared in fetchConfig's finally block.
     * While it is true, a second request is refused through onError and is not queued.
     */
    private volatile boolean fetching = false;

    /**
     * 读写锁
     */
    private final static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private CloudConfigManager(Context context) {
        this.context = context;
        // ConfigCacheHolder is itself a singleton, so this store name only takes effect when the
        // holder is first created.
        this.cacheStore = ConfigCacheHolder.getInstance(context, "cloud_manager_config").getStore();
    }

    /**
     * The first caller's Context is kept for the life of the process; contexts passed on later
     * calls are ignored.
     */
    public static synchronized CloudConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudConfigManager(context);
        }
        return instance;
    }

    /**
     * 获取配置
     */
    public synchronized void requestConfig(final ConfigRequest config) {
        // The check and the set happen inside this synchronized method, so two concurrent calls
        // cannot both start a worker thread.
        if (!fetching) {
            fetching = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(config);
                }
            }).start();
        } else {
            if (listener != null) {
                // This error is delivered on the caller's thread, while every other callback comes
                // from the worker thread.
                listener.onError("has a thread is running, request config ,not need to request again");
            }
        }
    }

    /**
     * 设置监听事件
     */
    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * 获取String类型参数值
     */
    public String getString(String moduleName, String key, String def) {
        return cacheStore.getString(moduleName, key, def);
    }

    /**
     * 获取Int类型参数值
     */
    public int getInt(String moduleName, String key, int def) {
        return cacheStore.getInt(moduleName, key, def);
    }

    /**
     * 获取Long类型参数值
     */
    public long getLong(String moduleName, String key, long def) {
        return cacheStore.getLong(moduleName, key, def);
    }

    /**
     * 获取Float类型参数值
     */
    public float getFloat(String moduleName, String key, float def) {
        return cacheStore.getFloat(moduleName, key, def);
    }

    /**
     * 获取Boolean类型参数值
     */
    public boolean getBoolean(String moduleName, String key, boolean def) {
        return cacheStore.getBoolean(moduleName, key, def);
    }

    /**
     * 获取所有配置
     */
    public List<CacheEntry> getEntries() {
        return cacheStore.getAll();
    }

    /**
     * 拉取配置
     */
    private void fetchConfig(ConfigRequest config) {
        try {
            lock.writeLock().lock();
            fetching = true;
            // fetch returns null on a non-200 status or an exception, after reporting it through
            // onError. onSaved therefore fires only when a non-empty body arrived.
            String[] response = ConfigFetcher.fetch(context, config, listener);
            if (response != null && response.length == 2 && !TextUtils.isEmpty(response[1])) {
                // response[0] holds the Ctime header and may be null. saveConfig then returns
                // false, and that is still reported as onSaved(false).
                boolean result = saveConfig(response, config);
                if (listener != null) {
                    listener.onSaved(result);
                }
            }
        } finally {
            lock.writeLock().unlock();
            fetching = false;
        }
    }

    /**
     * 保存配置
     */
    private boolean saveConfig(String[] response, ConfigRequest config) {
        String ctimeStr = response[0];
        String dataStr = response[1];
        if (TextUtils.isEmpty(ctimeStr) || TextUtils.isEmpty(dataStr)) {
            return false;
        }
        HashMap<String, Map<String, String>> configs = ConfigJsonParser.parseModules(dataStr);
        if (configs == null || configs.isEmpty()) {
            return false;
        }

        // Snapshot taken before clear() so that the catch block can restore the old contents if a
        // write fails part way.
        List<CacheEntry> entries = getEntries();
        try {
            cacheStore.clear();
            // A non-numeric Ctime does not throw here: parseCtime gives 0 and the save continues
            // with ctime 0.
            long ctime = this.parseCtime(ctimeStr);
            cacheStore.putLong("cloud_manager_ctime_module", "ctime", ctime);
            if (listener != null && config != null && config.debugEnabled) {
                listener.onLog("saveConfig ctime=" + ctime);
            }
            if (listener != null) {
                listener.onCtime(ctime);
            }
            for (HashMap.Entry<String, Map<String, String>> moduleEntry : configs.entrySet()) {
                String moduleName = moduleEntry.getKey();
                Map<String, String> keyValues = moduleEntry.getValue();
                if (keyValues == null || keyValues.isEmpty()) {
                    continue;
                }
                for (HashMap.Entry<String, String> keyValueEntry : keyValues.entrySet()) {
                    String key = keyValueEntry.getKey();
                    String value = keyValueEntry.getValue();
                    // Every value is stored as a string, because parseModule flattens JSON values
                    // with optString.
                    cacheStore.putString(moduleName, key, value);
                    if (listener != null && config != null && config.debugEnabled) {
                        listener.onLog("saveConfig module=" + moduleName + "  key=" + key + "  value=" + value);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Restores the snapshot taken before clear(), so a failed save leaves the previous
            // configuration readable.
            cacheStore.putAll(entries);
            if (listener != null && config != null && config.debugEnabled) {
                listener.onLog("Exception e=" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * 获取服务器时间
     */
    public long getCtime() {
        // Returns milliseconds as produced by parseCtime, or 0 if nothing has been saved yet.
        return cacheStore.getLong("cloud_manager_ctime_module", "ctime", 0L);
    }

    /**
     * 解析ctime
     */
    private long parseCtime(String ctimeStr) {
        long longTime = 0;
        try {
            longTime = Long.valueOf(ctimeStr);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return 0;
        }
        // The header is read as seconds and converted to milliseconds: "1500" becomes 1500000.
        // Input such as "abc" returns 0 from the catch block above.
        return longTime * 1000;
    }

}
