package com.ralrobex.boost.file.base.report.impl;

import com.ralrobex.boost.file.util.CryptoUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One upload to one stats server: the common fields of the config plus the reporter's own data,
 * sent when the reporter says it is due. The server accepts with {"ret":0}.
 */
public abstract class BaseReporter {

    protected final ReportConfig config;
    private volatile boolean running;

    public BaseReporter(ReportConfig config) {
        this.config = config;
    }

    public boolean isRunning() {
        return running;
    }

    public void report() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        try {
            if (!isDue()) {
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            String ts = String.valueOf(System.currentTimeMillis());
            params.put("act", config.apiAction);
            params.put("uiver", String.valueOf(config.uiVersion));
            params.put("cid", String.valueOf(config.cid));
            params.put("apk", config.apkInfo);
            params.put("did", config.deviceIdMd5);
            params.put("ts", ts);
            params.put("sign", CryptoUtils.getMd5Hex(config.deviceIdMd5 + ts + config.pwd));
            putData(params);
            String answer = config.reportClient.post(config.baseUrl, params);
            if (isAccepted(answer)) {
                onReported(params);
            }
        } finally {
            running = false;
        }
    }

    private boolean isAccepted(String answer) {
        try {
            return answer != null && new JSONObject(answer).optInt("ret", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    protected abstract boolean isDue();

    protected abstract void putData(Map<String, String> params);

    protected abstract void onReported(Map<String, String> params);
}
