package com.vendor.sdk.core;

import android.app.Application;

import com.ralrobex.boost.file.base.monitor.options.MonitorOptions;

/**
 * Stand-in for an outside monitoring SDK (not available here): it is created and started, and
 * monitors nothing.
 */
public final class VendorSdk {

    private VendorSdk() {
    }

    public static VendorSdk create(Application application, MonitorOptions options) {
        return new VendorSdk();
    }

    public void start() {
    }
}
