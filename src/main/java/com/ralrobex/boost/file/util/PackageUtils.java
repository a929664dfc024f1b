package com.ralrobex.boost.file.util;

/**
 * The same package helpers as {@link com.ralrobex.boost.file.appinfo.PackageUtils}, under the
 * name some callers import.
 */
public class PackageUtils extends com.ralrobex.boost.file.appinfo.PackageUtils {
}
