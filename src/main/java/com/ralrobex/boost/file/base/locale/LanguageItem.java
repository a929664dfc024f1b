/*
 * Plain holder for one row of the language list that LanguageRepository builds.
 */
package com.ralrobex.boost.file.base.locale;

/**
 * 语言条目信息
 */
public class LanguageItem {
    public String displayName;
    public String code;
    public boolean selected;
    public boolean followSystem;
}
