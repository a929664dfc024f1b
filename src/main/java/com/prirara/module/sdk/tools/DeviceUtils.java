package com.prirara.module.sdk.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Device facts sent with the reports.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Country code: the SIM's, else the locale's.
     */
    public static String getArea(Context context) {
        try {
            TelephonyManager tm = tm(context);
            String c = tm != null ? tm.getSimCountryIso() : null;
            if (!TextUtils.isEmpty(c)) return c.toUpperCase(Locale.US);
        } catch (Throwable ignored) {
        }
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOperator(Context context) {
        try {
            TelephonyManager tm = tm(context);
            String name = tm != null ? tm.getNetworkOperatorName() : null;
            return name != null ? name : "";
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMcc(Context context) {
        try {
            TelephonyManager tm = tm(context);
            String op = tm != null ? tm.getNetworkOperator() : null;
            return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
