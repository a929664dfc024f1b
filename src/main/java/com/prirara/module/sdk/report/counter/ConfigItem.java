/*
 * Builds one counter row for ConfigCounter. Each factory fixes the type code (1 for a mid, 2 for a
 * placement, 3 and 4 for AdvData placements), starts num at 1 and stamps today's day-start period.
 * toContentValues then turns the item into the columns ConfigCounter queries on.
 */
package com.prirara.module.sdk.report.counter;

import android.content.ContentValues;

import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.io.Serializable;

public class ConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mid;
    public int pid;
    public int sid;
    public int num;
    public int type;
    public long period;

    /**
     * pid and sid keep their default 0, which is why ConfigCounter's countByPlacement and
     * countBySid see type 1 rows only when asked for 0.
     */
    public static ConfigItem ofMid(int mid) {
        ConfigItem r = new ConfigItem();

        r.mid = mid;
        r.num = 1;
        r.type = 1;
        r.period = TimeUtils.getDayStart(System.currentTimeMillis());

        return r;
    }

    public static ConfigItem ofPlacement(int mid, int pid, int sid) {
        ConfigItem r = new ConfigItem();

        r.mid = mid;
        r.pid = pid;
        r.sid = sid;
        r.num = 1;
        r.type = 2;
        r.period = TimeUtils.getDayStart(System.currentTimeMillis());

        return r;
    }

    public static ConfigItem fromAdvDataType3(AdvData response) {
        ConfigItem r = new ConfigItem();

        r.mid = response.mid;
        r.pid = response.pid;
        r.sid = response.sid;
        r.num = 1;
        r.type = 3;
        r.period = TimeUtils.getDayStart(System.currentTimeMillis());

        return r;
    }

    public static ConfigItem fromAdvDataType4(AdvData response) {
        ConfigItem r = new ConfigItem();

        r.mid = response.mid;
        r.pid = response.pid;
        r.sid = response.sid;
        r.num = 1;
        r.type = 4;
        r.period = TimeUtils.getDayStart(System.currentTimeMillis());

        return r;
    }

    /**
     * Writes all six fields, pid and sid included even when they are 0, so every inserted row has
     * a value for each column the counter selections compare.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("mid", mid);
        cv.put("pid", pid);
        cv.put("sid", sid);
        cv.put("num", num);
        cv.put("type", type);
        cv.put("period", period);

        return cv;
    }

    @Override
    public String toString() {
        return "ConfigItem:[mid = " + mid + ", pid = " + pid + ", sid = " + sid + ", num = " + num + ", type = " + type + ", period = " + period + "]";
    }
}
