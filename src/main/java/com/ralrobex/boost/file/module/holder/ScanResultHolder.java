/*
 * Holds one FileCategory in a public mutable field, bundle, that callers read and set directly.
 */
package com.ralrobex.boost.file.module.holder;

import com.ralrobex.boost.file.module.filecategory.FileCategory;

/**
 * 扫描结果的存放
 */
public class ScanResultHolder {

    public FileCategory bundle;
}
