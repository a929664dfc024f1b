/*
 * Receives ProgressThread's paced progress values, each with the tick delay, and its finish
 * signal.
 */
package com.ralrobex.boost.file.module.clean.util;

public interface ScanListener {
    void onScanProgress(long progress, long delay);

    void onScanFinished();
}
