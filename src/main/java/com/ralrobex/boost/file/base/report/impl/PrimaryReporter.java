package com.ralrobex.boost.file.base.report.impl;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import java.util.Map;

/**
 * 第一个服务器的统计: the daily "active" report, sent once per calendar day.
 */
public class PrimaryReporter extends BaseReporter {

    public PrimaryReporter(ReportConfig config) {
        super(config);
    }

    @Override
    protected boolean isDue() {
        return !today().equals(PrefsHelper.getString2("base_last_active_day", ""));
    }

    @Override
    protected void putData(Map<String, String> params) {
        params.put("type", "active");
        params.put("day", today());
    }

    @Override
    protected void onReported(Map<String, String> params) {
        PrefsHelper.putString("base_last_active_day", params.get("day"));
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }
}
