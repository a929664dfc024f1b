/*
 * Snapshot of one ad for AdvReportDao: fromAdvData copies the placement ids, title and icon,
 * stores the AdvData creatives field as url and stamps today's day-start period. toContentValues
 * maps these onto columns of the same names.
 */
package com.prirara.module.sdk.report.store;

import android.content.ContentValues;

import com.prirara.module.sdk.tools.TimeUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.io.Serializable;

public class AdvReportRecord implements Serializable {

    public int mid;
    public int pid;
    public int sid;
    public String title;
    public String icon;
    public String url;
    public long period;

    public static AdvReportRecord fromAdvData(AdvData response) {
        AdvReportRecord r = new AdvReportRecord();

        r.mid = response.mid;
        r.pid = response.pid;
        r.sid = response.sid;
        r.title = response.title;
        r.icon = response.icon;
        r.url = response.creatives;
        // This is the same day-start value the counters use, and it is what AdvReportDao.exists
        // and deleteExpired compare against.
        r.period = TimeUtils.getDayStart(System.currentTimeMillis());

        return r;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("mid", mid);
        cv.put("pid", pid);
        cv.put("sid", sid);
        cv.put("title", title);
        cv.put("url", url);
        cv.put("icon", icon);
        cv.put("period", period);

        return cv;
    }
}
