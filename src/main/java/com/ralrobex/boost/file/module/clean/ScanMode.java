package com.ralrobex.boost.file.module.clean;

/**
 * FULL is the junk scan whose result the list shows; PREPOSE is the quick background size scan.
 */
public enum ScanMode {
    FULL,
    PREPOSE
}
