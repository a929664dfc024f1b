/*
 * Holds one row of the report log table as public fields and converts it between ad, source and
 * user entities and ContentValues. The static factories fill a fresh record, stamping period with
 * the current time, except fromAdData, which keeps the ad's own period. toContentValues maps each
 * field to a short column key that AdvRecordDao.readRecord reads back. toAdData reverses the
 * AdvData mapping, decoding the Base64 text stored in str2, memo1 and memo2 and parsing the
 * numbers kept as strings in extra1 to extra3 and memo3.
 */
package com.prirara.module.sdk.report.clicks;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Base64;

import com.prirara.module.sdk.keep.UserData;
import com.prirara.module.sdk.sdk.entity.Source;
import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class AdvRecord implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * String fields default to empty strings, so toContentValues writes "" for any field a factory
     * leaves unset; a factory can still store null when the source value it copies is null.
     */
    public String adId = "";
    public int adType = 0;
    public String cache = "";
    public String custom1 = "";
    public String custom2 = "";
    public String custom3 = "";
    public String extra1 = "";
    public String extra2 = "";
    public String extra3 = "";
    public String extra4 = "";
    public String extra5 = "";
    public int int1 = 0;
    public int int2 = 0;
    public int int3 = 0;
    /**
     * line maps to column rn and stays -1 unless a factory sets it: 0 in createFromAdData, 1 in
     * createFromUser, Source.rn in createFromSource; saveUserRecord uses it as a repeat count.
     */
    public int line = -1;
    public String memo1 = "";
    public String memo2 = "";
    public String memo3 = "";
    public String memo4 = "";
    public String memo5 = "";
    public String memo6 = "";
    public int mediaId;
    public long period;
    public String pkgName = "";
    public int placementId;
    public String param1 = "";
    public String param2 = "";
    public String str1 = "";
    public String str2 = "";
    public String str3 = "";
    public String title = "";
    public int type;
    public int value0;
    public int value1;
    /**
     * rowId holds the provider's _id and is filled only by readRecord; toContentValues leaves it
     * out, so inserts get a new id and batchDeleteRecords can target rows by it.
     */
    public int rowId;

    /**
     * Sets only type, mediaId, value1 and the current time; every other field keeps its default,
     * including line at -1.
     */
    static AdvRecord createRecord(int type, int mediaId, int value1) {
        AdvRecord record = new AdvRecord();
        record.mediaId = mediaId;
        record.type = type;
        record.value1 = value1;
        record.period = System.currentTimeMillis();
        return record;
    }

    /**
     * A null sc, or a null result from sc.getData(), throws NullPointerException here. sid is
     * stored as decimal text in extra3 so toAdData can parse it back.
     */
    static AdvRecord createFromSource(int type, int mediaId, Source sc) {
        AdvRecord record = new AdvRecord();
        record.type = type;
        record.period = System.currentTimeMillis();
        record.mediaId = mediaId;
        record.placementId = sc.getData().getAdType();
        record.param1 = sc.getData().getAdTitle();
        record.param2 = sc.getData().getAdDescription();
        record.extra3 = sc.getSid() + "";
        record.value0 = sc.fn;
        record.line = sc.rn;
        record.value1 = sc.ft;
        record.adType = sc.rt;
        return record;
    }

    /**
     * Used by batchInsertRecords. Unlike createFromAdData it keeps data.period, leaves line at -1
     * and leaves memo1 and memo2 empty. adId falls back to sid as text when adid is null or empty,
     * e.g. adid "" and sid 42 give "42".
     */
    static AdvRecord fromAdData(int type, AdvData data) {
        AdvRecord record = new AdvRecord();
        record.adId = TextUtils.isEmpty(data.adid) ? String.valueOf(data.sid) : data.adid;
        record.mediaId = data.mid;
        record.placementId = data.pid;
        record.pkgName = data.pkg;
        record.param1 = data.p1;
        record.param2 = data.p2;
        record.custom1 = data.c1;
        record.custom2 = data.c2;
        record.custom3 = data.c3;
        // cache is stored as "1" or "0"; toAdData treats only "1" as true.
        record.cache = data.isCache ? "1" : "0";
        record.period = data.period;
        record.type = type;
        record.extra1 = data.tp + "";
        record.extra2 = data.parserType + "";
        record.extra3 = data.sid + "";
        record.extra4 = data.key;
        record.extra5 = data.getUniqueId();
        record.adType = data.type;
        record.title = data.title;
        record.int1 = data.ct;
        record.str1 = data.from;
        record.int2 = data.backup;
        record.int3 = data.cct;
        // Base64.DEFAULT wraps lines and ends with a newline. toAdData decodes with the same
        // flag. getBytes and new String both use the platform default charset.
        record.str2 = Base64.encodeToString(data.openUrl.getBytes(), Base64.DEFAULT);
        record.str3 = data.install;
        record.memo3 = String.valueOf(data.adType);
        return record;
    }

    /**
     * Same mapping as fromAdData, but it stamps the current time, sets line to 0 and stores both
     * impression strings Base64-encoded; savePackageRecord writes its result as the type-10 row.
     */
    public static AdvRecord createFromAdData(int type, AdvData data) {
        AdvRecord record = new AdvRecord();
        record.adId = TextUtils.isEmpty(data.adid) ? String.valueOf(data.sid) : data.adid;
        record.mediaId = data.mid;
        record.placementId = data.pid;
        record.pkgName = data.pkg;
        record.param1 = data.p1;
        record.param2 = data.p2;
        record.custom1 = data.c1;
        record.custom2 = data.c2;
        record.custom3 = data.c3;
        record.cache = data.isCache ? "1" : "0";
        record.line = 0;
        record.period = System.currentTimeMillis();
        record.type = type;
        record.extra1 = data.tp + "";
        record.extra2 = data.parserType + "";
        record.extra3 = data.sid + "";
        record.extra4 = data.key;
        record.extra5 = data.getUniqueId();
        record.adType = data.type;
        record.title = data.title;
        record.int1 = data.ct;
        record.str1 = data.from;
        record.int2 = data.backup;
        record.int3 = data.cct;
        record.str2 = Base64.encodeToString(data.openUrl.getBytes(), Base64.DEFAULT);
        record.str3 = data.install;
        // A null or empty impr is stored unchanged, so toAdData can skip decoding it; only
        // non-empty text is encoded.
        record.memo1 = TextUtils.isEmpty(data.impr) ? data.impr : Base64.encodeToString(data.impr.getBytes(), Base64.DEFAULT);
        record.memo2 = TextUtils.isEmpty(data.impr2) ? data.impr2 : Base64.encodeToString(data.impr2.getBytes(), Base64.DEFAULT);
        record.memo3 = String.valueOf(data.adType);
        return record;
    }

    /**
     * url goes into str2 as given, not Base64-encoded as in the other AdvData factories; mediaId
     * and placementId stay 0.
     */
    static AdvRecord createWithUrl(int type, AdvData data, String url) {
        AdvRecord record = new AdvRecord();
        record.adId = TextUtils.isEmpty(data.adid) ? String.valueOf(data.sid) : data.adid;
        record.pkgName = data.pkg;
        record.custom1 = data.c1;
        record.custom2 = data.c2;
        record.custom3 = data.c3;
        record.type = type;
        record.int1 = data.ct;
        record.str2 = url;
        record.period = System.currentTimeMillis();
        return record;
    }

    /**
     * adId is copied without the sid fallback, and custom1 to custom3 take p1 and p2 rather than
     * c1 to c3.
     */
    static AdvRecord createClickRecord(int type, AdvData data) {
        AdvRecord record = new AdvRecord();
        record.type = type;
        record.period = System.currentTimeMillis();
        record.adId = data.adid;
        record.mediaId = data.mid;
        record.placementId = data.pid;
        record.pkgName = data.pkg;
        record.param1 = data.p1;
        record.param2 = data.p2;
        record.custom1 = data.p1;
        record.custom2 = data.p2;
        record.custom3 = data.p1;
        record.int1 = data.ct;
        return record;
    }

    /**
     * period comes from TimeUtils.now(), the same clock saveUserRecord puts in its ts query
     * argument. line starts at 1 so later matching calls can count up from it.
     */
    static AdvRecord createFromUser(int type, UserData data) {
        AdvRecord record = new AdvRecord();
        record.type = type;
        record.period = TimeUtils.now();
        record.mediaId = data.getMid();
        record.extra4 = data.getKey();
        record.extra5 = data.getUdid();
        record.value1 = data.getResult();
        record.line = 1;
        return record;
    }

    /**
     * d.type is assigned twice, so it ends up holding adType rather than the record's type. str2
     * is decoded unconditionally, so it must hold Base64 text of the kind fromAdData and
     * createFromAdData write.
     */
    public static AdvData toAdData(AdvRecord record) {
        AdvData d = new AdvData();
        d.adid = record.adId;
        d.mid = record.mediaId;
        d.pid = record.placementId;
        d.pkg = record.pkgName;
        d.p1 = record.param1;
        d.p2 = record.param2;
        d.c1 = record.custom1;
        d.c2 = record.custom2;
        d.c3 = record.custom3;
        d.isCache = TextUtils.equals("1", record.cache);
        d.period = record.period;
        d.type = record.type;
        // Empty or non-numeric strings become 0, e.g. extra1 "" gives tp 0.
        d.tp = parseIntSafe(record.extra1);
        d.parserType = parseIntSafe(record.extra2);
        d.sid = parseIntSafe(record.extra3);
        d.key = record.extra4;
        d.setUniqueId(record.extra5);
        d.type = record.adType;
        d.title = record.title;
        d.ct = record.int1;
        d.from = record.str1;
        d.backup = record.int2;
        d.cct = record.int3;
        d.openUrl = new String(Base64.decode(record.str2, Base64.DEFAULT));
        d.install = record.str3;
        // Mirrors createFromAdData: null or empty values pass through unchanged and others are
        // decoded.
        d.impr = TextUtils.isEmpty(record.memo1) ? record.memo1 : new String(Base64.decode(record.memo1, Base64.DEFAULT));
        d.impr2 = TextUtils.isEmpty(record.memo2) ? record.memo2 : new String(Base64.decode(record.memo2, Base64.DEFAULT));
        d.adType = parseIntSafe(record.memo3);
        return d;
    }

    /**
     * Keys are the column names readRecord reads back. _id is omitted, so the same values serve
     * for insert and for update without changing a row's id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("tp", Integer.valueOf(this.type));
        values.put("pn", this.pkgName);
        values.put("ts", Long.valueOf(this.period));
        values.put("rn", Integer.valueOf(this.line));
        values.put("mid", Integer.valueOf(this.mediaId));
        values.put("pid", Integer.valueOf(this.placementId));
        values.put("r0", Integer.valueOf(this.value0));
        values.put("r1", Integer.valueOf(this.value1));
        values.put("adid", this.adId);
        values.put("p1", this.param1);
        values.put("p2", this.param2);
        values.put("c1", this.custom1);
        values.put("c2", this.custom2);
        values.put("c3", this.custom3);
        values.put("cache", this.cache);
        values.put("e1", this.extra1);
        values.put("e2", this.extra2);
        values.put("e3", this.extra3);
        values.put("e4", this.extra4);
        values.put("e5", this.extra5);
        values.put("adtype", Integer.valueOf(this.adType));
        values.put("title", this.title);
        values.put("i1", Integer.valueOf(this.int1));
        values.put("i2", Integer.valueOf(this.int2));
        values.put("i3", Integer.valueOf(this.int3));
        values.put("s1", this.str1);
        values.put("s2", this.str2);
        values.put("s3", this.str3);
        values.put("m1", this.memo1);
        values.put("m2", this.memo2);
        values.put("m3", this.memo3);
        values.put("m4", this.memo4);
        values.put("m5", this.memo5);
        values.put("m6", this.memo6);
        return values;
    }

    @Override
    public String toString() {
        // SimpleDateFormat.getInstance() formats period with the default locale's short date and
        // time pattern.
        return "{type:" + this.type + ", pkgName:" + this.pkgName + ", period:" + this.period + "(" + SimpleDateFormat.getInstance().format(Long.valueOf(this.period)) + ")" + ", line:" + this.line + "}";
    }

    /**
     * Returns 0 for null, empty or any string with a non-digit, including a leading minus: "-3"
     * and "12a" give 0, while "12" gives 12. A digit string beyond int range still makes
     * Integer.parseInt throw.
     */
    private static int parseIntSafe(String v) {
        return (TextUtils.isEmpty(v) || !TextUtils.isDigitsOnly(v)) ? 0 : Integer.parseInt(v);
    }
}
