package com.common.clean.locale;

import android.content.Context;

/**
 * Read side of {@link LocaleStore} for one context.
 */
public final class LanguagePrefs {

    private final Context context;

    private LanguagePrefs(Context context) {
        this.context = context;
    }

    public static LanguagePrefs getInstance(Context context) {
        return new LanguagePrefs(context);
    }

    /**
     * The saved language code ("fr", "pt_BR"...), or null to follow the system.
     */
    public String getLanguage() {
        return LocaleStore.getLanguage(context);
    }
}
