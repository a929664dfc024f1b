/*
 * Reads display size, SIM country and operator, and the default language for device reporting.
 * Each getter goes through the application context. Failures fall back to 0 or an empty string,
 * except the SIM country, which falls back to the default locale's country.
 */
package com.ralrobex.boost.file.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrobex.boost.file.app.App;

import java.util.Locale;

@SuppressWarnings("unused")
public class DeviceInfo {
    private static int cachedValue;

    /**
     * Captured once when the class initializes, so App must already have its context set by then.
     */
    protected static final Context appContext = App.getAppContext();

    /**
     * Get Screen width.
     */
    public static int getScreenWidth(final Context context) {
        // Stays 0 if the metrics cannot be read, because any exception is swallowed.
        int sw = 0;
        try {
            Context ctx = context.getApplicationContext();
            DisplayMetrics dMetrics = ctx.getResources().getDisplayMetrics();
            sw = dMetrics.widthPixels;
        } catch (Exception ignored) {

        }
        return sw;
    }

    /**
     * Get Screen height.
     */
    public static int getScreenHeight(final Context context) {
        int sh = 0;
        try {
            Context ctx = context.getApplicationContext();
            DisplayMetrics dMetrics = ctx.getResources().getDisplayMetrics();
            sh = dMetrics.heightPixels;
        } catch (Exception ignored) {

        }
        return sh;
    }

    public static String getSimCountry(final Context context) {
        final TelephonyManager tm = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        // When the SIM reports no country, the default locale's country is used instead; if both
        // are empty, the result is an empty string.
        if (TextUtils.isEmpty(simCountryIso)) {
            simCountryIso = Locale.getDefault().getCountry();
        }
        final String country = TextUtils.isEmpty(simCountryIso) ? "" : simCountryIso;
        // Uppercasing with Locale.US keeps the result the same on devices whose default locale has
        // special case rules.
        return country.toUpperCase(Locale.US);
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Falls back to US so that the getLanguage call below always has a locale to work with.
        if (locale == null)
            locale = Locale.US;
        final String language = locale.getLanguage();
        return language;
    }

    public static String getSimOperator(final Context context) {
        String simOperator = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
            simOperator = tm.getSimOperator();
        } catch (Exception ignored) {

        }
        // A null or empty operator, or any failure above, is turned into an empty string so
        // callers never receive null.
        final String simOp = TextUtils.isEmpty(simOperator) ? "" : simOperator;
        return simOp;
    }

    /**
     * The lookup goes through the application context rather than the caller's context, so the
     * returned service is not tied to an Activity.
     */
    public static Object getSystemService(final Context context, final String type) {
        final Context applicationContext = context.getApplicationContext();
        final Object service = applicationContext.getSystemService(type);
        return service;
    }
}
