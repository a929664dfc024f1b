package com.ralrobex.boost.file.module.clean;

/**
 * The categories a scan can be limited to.
 */
public enum TrashType {
    APK,
    BIGFILE,
    CACHE,
    PROCESS,
    SYSTEM,
    UNINSTALLED
}
