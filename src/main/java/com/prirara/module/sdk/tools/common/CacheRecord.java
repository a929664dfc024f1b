package com.prirara.module.sdk.tools.common;

import android.content.ContentValues;

/**
 * One row of the shared values table (t_a_s_f): a typed key / value pair.
 */
public class CacheRecord {

    public int type;
    public String key;
    public String value;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("key", key);
        values.put("value", value);
        return values;
    }
}
