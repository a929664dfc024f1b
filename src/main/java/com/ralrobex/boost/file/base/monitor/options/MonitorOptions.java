package com.ralrobex.boost.file.base.monitor.options;

/**
 * Options handed to the outside monitoring SDK at start (see stubs/com/vendor/sdk/core); the
 * defaults are used.
 */
public class MonitorOptions {
    public MonitorOptions() {
    }
}
