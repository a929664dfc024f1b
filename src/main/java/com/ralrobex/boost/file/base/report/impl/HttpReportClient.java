package com.ralrobex.boost.file.base.report.impl;

import com.ralrobex.boost.file.base.network.HttpManager;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 数据上传的具体网络实现: an HTTP POST of a url-encoded form.
 */
public class HttpReportClient implements ReportClient {

    @Override
    public String post(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            return response.code() == 200 ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
