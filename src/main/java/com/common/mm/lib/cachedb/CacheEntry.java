/*
 * Plain holder for one cache_db row, filled by CacheDbDao.readEntry and consumed by
 * CacheDbManager.
 */
package com.common.mm.lib.cachedb;

public class CacheEntry {

    public String key;
    public String value;
    public String dbname;
    public String module;
    public long updateTime;
    public long createTime;

}
