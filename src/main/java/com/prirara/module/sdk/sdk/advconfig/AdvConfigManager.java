/*
 * Singleton that holds the current AdvConfig in memory, persists its JSON to the "adv-config-data"
 * file and answers cap and lookup queries from it. loadConfig reads and parses that file on the
 * "adv-config" handler thread. updateConfig swaps in a new config at once, queues the file write
 * on the same handler and broadcasts a reset action one second later. The check methods fetch
 * AdvModel lists from config.rules under wildcard keys, get per-window counts from ConfigCounter
 * and return true as soon as any count is over its cap. While config is null, every query returns
 * a fixed fallback.
 */
package com.prirara.module.sdk.sdk.advconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.prirara.module.kit.base.WeakHandler;
import com.prirara.module.kit.tools.FileUtils;
import com.prirara.module.sdk.base.BaseHandlerKit;
import com.prirara.module.sdk.report.counter.ConfigCounter;
import com.prirara.module.sdk.sdk.ad.ConfigFileHelper;
import com.prirara.module.sdk.sdk.entity.AdSwitchConfig;
import com.prirara.module.sdk.sdk.entity.EntityParser;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 *  广告配置 管理
 */
public class AdvConfigManager extends BaseHandlerKit {
    private static final String TAG = "a";

    /**
     * The read lock spans the whole file load. The write lock is held only while the write task is
     * posted, not while it runs; both tasks run on the same handler.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Volatile so that the query methods, which read it without locking, see each swap;
     * assignments are made inside synchronized(this).
     */
    private volatile AdvConfig config;
    /**
     * Handler on the "adv-config" looper; it runs the file load, the file write and the delayed
     * broadcast.
     */
    private final WeakHandler handler2 = new WeakHandler(this, createLooper("adv-config"));

    private AdvConfigManager() {

    }

    public static AdvConfigManager getInstance() {
        return AdvConfigManager.SingletonHolder.INSTANCE;
    }

    /**
     * 加载到内存中
     */
    public void loadConfig(final Context context) {
        // Snapshot taken before posting. If updateConfig installs a newer config before the load
        // finishes, the check below sees a different reference and drops the file contents instead
        // of overwriting the newer config.
        final AdvConfig before = config;
        handler2.post(new Runnable() {
            @Override
            public void run() {
                try {
                    lock.readLock().lock();
                    // A missing file, unreadable bytes or bad JSON throws into the catch, and
                    // config stays as it was.
                    byte[] contents = FileUtils.readFileByte(ConfigFileHelper.getFile(context, "adv-config-data"));
                    String json = new String(contents, "UTF-8");
                    JSONObject object = new JSONObject(json);
                    AdvConfig loaded = EntityParser.parseAdvConfig(object);
                    synchronized (AdvConfigManager.this) {
                        if (config == before) {
                            config = loaded;
                        }
                    }
                } catch (Throwable ignores) {
                } finally {
                    lock.readLock().unlock();
                }
            }
        });
    }

    /**
     * 更新广告配置
     * @param context 上下文
     * @param advConfig 广告配置类
     * @param object 文件配置
     */
    public void updateConfig(final Context context, AdvConfig advConfig, JSONObject object) {
        //更新config
        synchronized (this) {
            // Assigned before the file write so that later checks use the new rules immediately,
            // even before they reach disk.
            config = advConfig;
        }
        //外存更新
        writeConfigData(context, object);
        // Posted after the write task and delayed 1000 ms, so receivers of the reset action are
        // notified once the write has been queued ahead of them.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("com.meldabex.adv.config.ACTION_CONFIG_RESET"));
            }
        }, 1000L);
    }

    /**
     * 写广告配置 文件
     * @param context  上下文
     * @param obj jsonObject
     */
    private void writeConfigData(final Context context, final JSONObject obj) {
        try {
            lock.writeLock().lock();
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    ConfigFileHelper.write(context, "adv-config-data", obj);
                }
            });
        } catch (Throwable ignores) {
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * 广告idle
     */
    public long getTimeout() {
        if (config != null) {
            return config.timeout;
        }
        // Fallback of 1 when no config has been loaded or set.
        return 1L;
    }

    public AdSwitchConfig getSettings() {
        if (config != null) {
            return config.settings;
        }
        // Callers get null until a config exists.
        return null;
    }


    /**
     * 规则
     */
    public boolean checkRule(Context context, int type) {
        // Checks the global rules against ConfigCounter.countByType, then the rules for this type
        // against countByMid. Each rule is tested with count codes 1, 3 and 4 against maxRequest,
        // maxImpr and maxClick.
        if (config != null) {
            //是否配置过广告规则
            ArrayList<AdvModel> all = config.rules.get("*:*:*");
            if (all != null && all.size() > 0) {
                for (AdvModel ref : all) {
                    // Each AdvModel supplies its own day window, so a list with rules for 1 and 7
                    // days causes two separate count lookups.
                    Map<Integer, Integer> typeData = ConfigCounter.countByType(context, ref.day);
                    // Short-circuits on the first cap that is exceeded. The comparison is strict:
                    // with maxImpr 10, a code-3 count of 11 returns true and a count of 10 does
                    // not.
                    if (exceedsRequestLimit(ref, typeData) || exceedsImprLimit(ref, typeData) || exceedsClickLimit(ref, typeData)) {
                        return true;
                    }
                }
            }

            ArrayList<AdvModel> s = config.rules.get(type + ":*:*");
            if (s != null && s.size() > 0) {
                for (AdvModel ref : s) {
                    Map<Integer, Integer> typeData = ConfigCounter.countByMid(context, type, ref.day);
                    if (exceedsRequestLimit(ref, typeData) || exceedsImprLimit(ref, typeData) || exceedsClickLimit(ref, typeData)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * 超过限制
     */
    public boolean isWithinLimits(Context context, int type, int sid, int isl) {
        // Returns true when any impression count (code 3) is over maxImpr. Scopes are checked from
        // broadest to narrowest: all ads, this isl, this type, then the exact type:sid:isl key.
        // The first hit returns immediately.
        if (config != null) {
            ArrayList<AdvModel> ala = config.rules.get("*:*:*");
            if (ala != null && ala.size() > 0) {
                for (AdvModel ref : ala) {
                    Map<Integer, Integer> counts = ConfigCounter.countByType(context, ref.day);
                    if (exceedsImprLimit(ref, counts)) {
                        return true;
                    }
                }
            }
            // Here isl fills the third slot of the key, e.g. "*:*:2" for isl 2, and its counts
            // come from countBySid with isl as the argument.
            ArrayList<AdvModel> alb = config.rules.get("*:*:" + isl);
            if (alb != null && alb.size() > 0) {
                for (AdvModel ref : alb) {
                    Map<Integer, Integer> counts = ConfigCounter.countBySid(context, isl, ref.day);
                    if (exceedsImprLimit(ref, counts)) {
                        return true;
                    }
                }
            }
            ArrayList<AdvModel> alc = config.rules.get(type + ":*:*");
            if (alc != null && alc.size() > 0) {
                for (AdvModel ref : alc) {
                    Map<Integer, Integer> counts = ConfigCounter.countByMid(context, type, ref.day);
                    if (exceedsImprLimit(ref, counts)) {
                        return true;
                    }
                }
            }
            // Exact key such as "3:7:2", for type 3, sid 7 and isl 2.
            ArrayList<AdvModel> ald = config.rules.get(type + ":" + sid + ":" + isl);
            if (ald != null && ald.size() > 0) {
                for (AdvModel ref : ald) {
                    Map<Integer, Integer> counts = ConfigCounter.countByPlacement(context, type, sid, isl, ref.day);
                    if (exceedsImprLimit(ref, counts)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 超过点击限制
     *
     * @param context
     * @param mid
     * @param sid
     * @param isl
     */
    public boolean isOverClickLimit(Context context, int mid, int sid, int isl) {
        // Same four scopes and order as isWithinLimits, but only code-4 counts are tested, against
        // maxClick.
        if (this.config != null) {
            ArrayList<AdvModel> all = this.config.rules.get("*:*:*");
            if (all != null && all.size() > 0) {
                for (AdvModel ref : all) {
                    Map<Integer, Integer> counts = ConfigCounter.countByType(context, ref.day);
                    if (exceedsClickLimit(ref, counts)) {
                        return true;
                    }
                }
            }
            ArrayList<AdvModel> bySid = this.config.rules.get("*:*:" + isl);
            if (bySid != null && bySid.size() > 0) {
                for (AdvModel ref : bySid) {
                    Map<Integer, Integer> counts = ConfigCounter.countBySid(context, isl, ref.day);
                    if (exceedsClickLimit(ref, counts)) {
                        return true;
                    }
                }
            }
            ArrayList<AdvModel> byMid = this.config.rules.get(mid + ":*:*");
            if (byMid != null && byMid.size() > 0) {
                for (AdvModel ref : byMid) {
                    Map<Integer, Integer> counts = ConfigCounter.countByMid(context, mid, ref.day);
                    if (exceedsClickLimit(ref, counts)) {
                        return true;
                    }
                }
            }
            ArrayList<AdvModel> byPlacement = this.config.rules.get(mid + ":" + sid + ":" + isl);
            if (byPlacement != null && byPlacement.size() > 0) {
                for (AdvModel ref : byPlacement) {
                    Map<Integer, Integer> counts = ConfigCounter.countByPlacement(context, mid, sid, isl, ref.day);
                    if (exceedsClickLimit(ref, counts)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 超过请求数量
     */
    public boolean isOverRequestLimit(Context context, int mid, int sid, int isl) {
        // Only two scopes are checked: rules for this isl and rules for the exact mid:sid:isl
        // placement. Each is tested with code 2 against maxRequest, plus the impression and click
        // caps; the "*:*:*" and "mid:*:*" rules are not consulted here.
        if (config != null) {
            ArrayList<AdvModel> csSid = config.rules.get("*:*:" + isl);
            if (csSid != null && csSid.size() > 0) {
                for (AdvModel ref : csSid) {
                    Map<Integer, Integer> counts = ConfigCounter.countBySid(context, isl, ref.day);
                    if (exceedsDayLimit(ref, counts) || exceedsImprLimit(ref, counts) || exceedsClickLimit(ref, counts)) {
                        return true;
                    }
                }
            }

            ArrayList<AdvModel> csMid = config.rules.get(mid + ":" + sid + ":" + isl);
            if (csMid != null && csMid.size() > 0) {
                for (AdvModel ref : csMid) {
                    Map<Integer, Integer> counts = ConfigCounter.countByPlacement(context, mid, sid, isl, ref.day);
                    if (exceedsDayLimit(ref, counts) || exceedsImprLimit(ref, counts) || exceedsClickLimit(ref, counts)) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Reads count code 1; a missing count means the cap is not exceeded.
     */
    private static boolean exceedsRequestLimit(AdvModel conf, Map<Integer, Integer> data) {

        Integer countD1 = data.get(1);
        return (countD1 != null) && (countD1 > conf.maxRequest);
    }


    /**
     * Reads count code 2 but compares it with the same maxRequest field that exceedsRequestLimit
     * uses.
     */
    private static boolean exceedsDayLimit(AdvModel conf, Map<Integer, Integer> data) {
        Integer countD2 = data.get(2);
        return (countD2 != null) && (countD2 > conf.maxRequest);
    }

    private static boolean exceedsImprLimit(AdvModel conf, Map<Integer, Integer> data) {
        Integer countM1 = data.get(3);
        return (countM1 != null) && (countM1 > conf.maxImpr);
    }

    private static boolean exceedsClickLimit(AdvModel conf, Map<Integer, Integer> data) {
        Integer countM2 = data.get(4);
        return (countM2 != null) && (countM2 > conf.maxClick);
    }

    //===============================================Type===================================================================

    /**
     * 返回mid 的最大请求量， 分两种 ，一种是 当前mid 的，一种是广告默认的
     */
    public int getTypeLimit(int type) {
        if (config != null) {
            // The specific type is tried first, then "*". For example, with {"3":8,"*":6}, type 3
            // gives 8 and type 4 gives 6; with neither key present, the result is 5.
            Integer num = config.maxRequests.get(String.valueOf(type));
            if (num != null) {
                return num;
            }

            //当前mid没有 走默认的
            num = config.maxRequests.get("*");
            if (num != null) {
                return num;
            }
        }
        return 5;
    }



    //========================================================================Sid=======================================================

    /**
     * 获取sid 的 计数量， 分两种 1.mid1:sid1 2.mid1:*
     */
    public int getCountLimit(int mid, int sid) {
        if (config != null) {
            // The specific "mid:sid" key is tried first, then "mid:*". For example, with
            // {"2:5":4,"2:*":1}, (2,5) gives 4, (2,6) gives 1 and any other mid gives 0.
            Integer num = config.limits.get(String.valueOf(mid + ":" + sid));

            if (num != null) {
                return num;
            }

            //当前sid没有，走mid
            num = config.limits.get(mid + ":*");
            if (num != null) {
                return num;
            }
        }
        return 0;
    }


    //=======================================================================================================================

    /**
     * 协议指定 mid, id, sid
     */
    public boolean isEnabled(int mid, int id, int sid) {
        if (config != null) {
            // Lookup order is exact key, then wildcard sid, then wildcard id, then both wildcards;
            // the first stored value wins, even if it is false. With no match at all, the result
            // is false.
            Boolean ok = config.flags.get(mid + ":" + id + ":" + sid);
            if (ok != null) {
                return ok;
            }
            ok = config.flags.get(mid + ":" + id + ":*");
            if (ok != null) {
                return ok;
            }
            ok = config.flags.get(mid + ":*:" + sid);
            if (ok != null) {
                return ok;
            }

            ok = config.flags.get(mid + ":*:*");
            if (ok != null) {
                return ok;
            }
        }
        return false;
    }


    /**
     * 获取时间间隔
     *
     * @param type       类型
     * @param defaultVal 默认值
     * @return 毫秒值
     */
    public long getIntervalMillis(int type, long defaultVal) {
        if (config != null) {
            Integer minute = config.intervalMinutes.get(type);
            if (minute != null) {
                // Converts minutes to milliseconds; for example, 5 minutes gives 300000.
                return minute * 60 * 1000;
            }
        }
        return defaultVal;
    }


    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        public static final AdvConfigManager INSTANCE = new AdvConfigManager();
    }


    /**
     * Does nothing; this class uses its handler only through posted Runnables.
     */
    @Override
    public void handleMessage(Message message) {

    }


}
