package com.common.clean.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * "pt_BR" / "pt-BR" gives language pt, country BR; "fr" gives language fr.
     */
    public static Locale toLocale(String code) {
        if (code == null || code.isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = code.split("[_-]");
        if (parts.length >= 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }

    @SuppressWarnings("deprecation")
    public static Locale getCurrentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }
}
