package com.ralrobex.boost.file.module.clean.bean;

/**
 * A value TrashScanLiveData publishes while a scan runs.
 */
public class ScanResult {
    protected int progress;
    protected boolean finished;

    public boolean isFinished() {
        return finished;
    }
}
