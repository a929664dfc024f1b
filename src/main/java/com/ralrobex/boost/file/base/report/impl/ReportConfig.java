package com.ralrobex.boost.file.base.report.impl;

import android.content.Context;

/**
 * What one reporter sends with every upload and where to.
 */
public class ReportConfig {

    public final Context context;
    public final String apiAction;
    public final int uiVersion;
    public final int cid;
    public final String pwd;
    public final String baseUrl;
    public final String apkInfo;
    public final String deviceIdMd5;
    public final ReportClient reportClient;

    private ReportConfig(Builder b) {
        context = b.context;
        apiAction = b.apiAction;
        uiVersion = b.uiVersion;
        cid = b.cid;
        pwd = b.pwd;
        baseUrl = b.baseUrl;
        apkInfo = b.apkInfo;
        deviceIdMd5 = b.deviceIdMd5;
        reportClient = b.reportClient;
    }

    public static class Builder {
        private Context context;
        private String apiAction;
        private int uiVersion;
        private int cid;
        private String pwd;
        private String baseUrl;
        private String apkInfo;
        private String deviceIdMd5;
        private ReportClient reportClient;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setApiAction(String apiAction) {
            this.apiAction = apiAction;
            return this;
        }

        public Builder setUiVersion(int uiVersion) {
            this.uiVersion = uiVersion;
            return this;
        }

        public Builder setCid(int cid) {
            this.cid = cid;
            return this;
        }

        public Builder setPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setApkInfo(String apkInfo) {
            this.apkInfo = apkInfo;
            return this;
        }

        public Builder setDeviceIdMd5(String deviceIdMd5) {
            this.deviceIdMd5 = deviceIdMd5;
            return this;
        }

        public Builder setReportClient(ReportClient reportClient) {
            this.reportClient = reportClient;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
