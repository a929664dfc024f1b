package com.ralrobex.boost.file.base.report.impl;

import java.util.Map;

/**
 * 数据上报接口
 */
public interface ReportClient {

    /**
     * Sends the params as a form to url and returns the answer's text, or null when the request
     * fails or the server does not answer 200.
     */
    String post(String url, Map<String, String> params);
}
