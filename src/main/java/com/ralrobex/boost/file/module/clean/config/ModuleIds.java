package com.ralrobex.boost.file.module.clean.config;

/**
 * The same keys as {@link com.ralrobex.boost.file.module.clean.constant.ModuleIds}, under the
 * package the notifier imports.
 */
public class ModuleIds extends com.ralrobex.boost.file.module.clean.constant.ModuleIds {
}
