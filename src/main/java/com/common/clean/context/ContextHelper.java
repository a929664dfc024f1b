package com.common.clean.context;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.common.clean.locale.LocaleStore;
import com.common.clean.locale.LocaleUtils;

import java.util.Locale;

/**
 * Applies the language chosen in the app (see {@link LocaleStore}) to contexts: the application's
 * base context, each screen's and each service's. With no choice saved, the system language stays.
 */
public class ContextHelper {

    private static Locale systemLocale;

    /**
     * Remembers the system language before any wrapping changes the default.
     */
    public static void prepare(Context base) {
        if (systemLocale == null) {
            systemLocale = LocaleUtils.getCurrentLocale(base);
        }
    }

    /**
     * The locale the app's texts use now.
     */
    public static Locale getAppLocale(Context context) {
        String code = LocaleStore.getLanguage(context);
        if (code == null) {
            return systemLocale != null ? systemLocale : Locale.getDefault();
        }
        return LocaleUtils.toLocale(code);
    }

    /**
     * A context whose resources use the app's language.
     */
    public static Context wrap(Context base) {
        if (base == null) {
            return null;
        }
        prepare(base);
        Locale locale = getAppLocale(base);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (locale.equals(LocaleUtils.getCurrentLocale(base))) {
            return base;
        }
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
            return base.createConfigurationContext(configuration);
        }
        applyTo(base, locale);
        return base;
    }

    public static void init(Application application) {
        applyTo(application, getAppLocale(application));
    }

    /**
     * A configuration change (e.g. the system language) resets the resources: apply the app's
     * language again.
     */
    public static void onConfigurationChanged(Context context) {
        systemLocale = null;
        if (LocaleStore.getLanguage(context) == null) {
            systemLocale = LocaleUtils.getCurrentLocale(context);
        }
        applyTo(context, getAppLocale(context));
    }

    @SuppressWarnings("deprecation")
    private static void applyTo(Context context, Locale locale) {
        if (locale.equals(LocaleUtils.getCurrentLocale(context))) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
