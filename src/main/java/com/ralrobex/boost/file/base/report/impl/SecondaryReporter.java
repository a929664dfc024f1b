package com.ralrobex.boost.file.base.report.impl;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.ReportIds;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 第二个服务器的统计: the usage counters of EventLogger. What the server accepted is taken off
 * the counters, and the time is kept in "base_last_stat", which Reporter throttles on.
 */
public class SecondaryReporter extends BaseReporter {

    public SecondaryReporter(ReportConfig config) {
        super(config);
    }

    @Override
    protected boolean isDue() {
        for (int id : ReportIds.EVENT_IDS) {
            if (ReportPrefs.getInt(ReportPrefs.funcKey(id), 0) > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void putData(Map<String, String> params) {
        JSONObject counts = new JSONObject();
        try {
            for (int id : ReportIds.EVENT_IDS) {
                int count = ReportPrefs.getInt(ReportPrefs.funcKey(id), 0);
                if (count > 0) {
                    counts.put(String.valueOf(id), count);
                }
            }
        } catch (Exception e) {
        }
        params.put("type", "count");
        params.put("data", counts.toString());
    }

    @Override
    protected void onReported(Map<String, String> params) {
        try {
            JSONObject counts = new JSONObject(params.get("data"));
            Iterator<String> ids = counts.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                String key = ReportPrefs.funcKey(Integer.parseInt(id));
                ReportPrefs.putInt(key, Math.max(0, ReportPrefs.getInt(key, 0) - counts.getInt(id)));
            }
        } catch (Exception e) {
        }
        PrefsHelper.putLong("base_last_stat", System.currentTimeMillis());
    }
}
