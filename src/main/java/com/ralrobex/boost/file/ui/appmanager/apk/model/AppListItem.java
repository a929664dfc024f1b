/*
 * Empty marker type that lets title rows and app rows share one list.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.model;

public interface AppListItem {
}
