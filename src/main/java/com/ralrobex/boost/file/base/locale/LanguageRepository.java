/*
 * Supplies the languages offered in settings and the code currently in use. getLanguageList turns
 * each entry of LANGUAGE_CODES into a LanguageItem named by getDisplayName. It puts a
 * follow-system entry with a null code at the front and marks the entry matching the language
 * saved in LanguagePrefs. getCurrentLanguageCode returns that saved code or, when none is saved,
 * the current locale's language.
 */
package com.ralrobex.boost.file.base.locale;

import android.content.Context;
import android.text.TextUtils;

import com.ralrobex.boost.file.R;
import com.common.clean.locale.LanguagePrefs;
import com.common.clean.locale.LocaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言仓库，统一管理语言信息
 */
public class LanguageRepository {
    private static final String TAG = "c";

    /**
     * This order is the display order after the follow-system entry; regional variants use an
     * underscore, as in pt_BR.
     */
    public static final String[] LANGUAGE_CODES = {
            "en",
            "ar",
            "bg",
            "cs",
            "da",
            "de",
            "el",
            "es",
            "fa",
            "fi",
            "fr",
            "hi",
            "hr",
            "hu",
            "in",
            "it",
            "ja",
            "ko",
            "lt",
            "ms",
            "my",
            "nl",
            "no",
            "pl",
            "pt_BR",
            "pt_PT",
            "ro",
            "ru",
            "sl",
            "sr",
            "sv",
            "th",
            "tl",
            "tr",
            "ur",
            "uk",
            "vi",
            "zh_CN",
            "zh_TW",
    };

    /**
     * 获取语言列表
     *
     * @param context
     * @return
     */
    public static List<LanguageItem> getLanguageList(Context context) {
        List<LanguageItem> list = new ArrayList<>();

        for (String code : LANGUAGE_CODES) {
            LanguageItem item = new LanguageItem();
            item.code = code;
            item.displayName = getDisplayName(context, code);
            list.add(item);
        }

        LanguageItem followSystemLanguageItem = new LanguageItem();
        followSystemLanguageItem.followSystem = true;
        // Inserted at index 0 after the loop, so it always comes first and shifts every code entry
        // down by one.
        list.add(0, followSystemLanguageItem);

        String currentCode = LanguagePrefs.getInstance(context).getLanguage();
        // Only the first match is marked. A null saved language selects the follow-system entry,
        // whose code is null; a saved code that matches no entry selects nothing.
        for (LanguageItem item : list) {
            if (item.code == null && currentCode == null) {
                item.selected = true;
                break;
            } else if (TextUtils.equals(item.code, currentCode)) {
                item.selected = true;
                break;
            }
        }

        return list;
    }

    /**
     * 根据语言代码获取对应语言的显示名称
     *
     * @param context
     * @param languageCode
     * @return
     */
    public static String getDisplayName(Context context, String languageCode) {
        if ("zh_CN".equals(languageCode)) return context.getResources().getString(R.string.setting_language_simple_chinese);
        if ("zh_TW".equals(languageCode)) return context.getResources().getString(R.string.setting_language_chinese_taiwan);
        if ("zh_HK".equals(languageCode)) return context.getResources().getString(R.string.setting_language_chinese_hk);

        // 菲律宾语使用英文名称显示
        if ("tl".equals(languageCode)) return "Filipino";

        // 以该语言自身显示名称，并将首字母大写
        Locale locale = LocaleUtils.toLocale(languageCode);
        String oldt = locale.getDisplayName(locale);
        String newt = oldt;
        try {
            // Upper-cases only the first character using that locale, so a name such as français
            // becomes Français; an empty name makes substring throw, and the name is returned
            // unchanged.
            newt = oldt.substring(0, 1).toUpperCase(locale) + oldt.substring(1);
        } catch (Exception e) {

        }
        return newt;
    }

    public static String getCurrentLanguageCode(Context context) {
        String currentCode = LanguagePrefs.getInstance(context).getLanguage();
        // A null or empty saved value falls back to the bare language of LocaleUtils' current
        // locale, with no country part, unlike saved codes such as pt_BR.
        if (TextUtils.isEmpty(currentCode)) {
            Locale locale = LocaleUtils.getCurrentLocale(context);
            return locale.getLanguage();
        }
        return currentCode;
    }

}
