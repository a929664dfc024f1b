package com.ralrobex.boost.file.module.clean.callback;

import com.ralrobex.boost.file.module.clean.bean.ScanResult2;

/**
 * What the scanning page hears from TrashScanLiveData.
 */
public interface ScanCallback {
    void onScanResult(ScanResult2 scanResult);

    void onScanFailed();

    void onScanCancelled();
}
