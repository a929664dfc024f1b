package com.ralrobex.boost.file.module.item.model;

/**
 * Slices of the storage analysis chart. SYSTEM is the free space slice.
 */
public enum StorageCategory {
    SYSTEM,
    APPS,
    VIDEO,
    AUDIO,
    PICTURES,
    OTHER
}
