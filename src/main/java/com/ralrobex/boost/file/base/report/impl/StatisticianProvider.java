package com.ralrobex.boost.file.base.report.impl;

import android.net.Uri;

/**
 * Address of the event table EventLogger's "what = 2" message writes to. Nothing in the app sends
 * that message, so no provider serves it and an insert fails quietly where EventLogger catches it.
 */
public class StatisticianProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.ralrobex.boost.file.statistician/event");
}
