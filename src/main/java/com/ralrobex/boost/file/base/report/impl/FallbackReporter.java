package com.ralrobex.boost.file.base.report.impl;

/**
 * 第三个服务器的统计: the same counters, sent to the other server; after a successful upload of
 * SecondaryReporter nothing is left, so this one sends only what that upload did not take.
 */
public class FallbackReporter extends SecondaryReporter {

    public FallbackReporter(ReportConfig config) {
        super(config);
    }
}
