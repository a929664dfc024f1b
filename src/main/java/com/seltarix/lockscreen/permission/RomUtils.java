/*
 * Detects vendor ROMs from Build fields and from system properties read through reflection, so
 * callers can choose vendor-specific permission screens. Only the model and brand are cached in
 * static fields; every check reads properties again on each call.
 */
package com.seltarix.lockscreen.permission;

import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class RomUtils {
    private static String model = Build.MODEL;
    private static String brand = Build.BRAND;

    /**
     * A version name of v5, v6 or v7, in any case, is enough; any other value, including the
     * default returned when the property is missing, falls back to the Build-field checks.
     */
    public static boolean isMiui() {
        String miuiName = getSystemProperty("ro.miui.ui.version.name", "unkonw");
        if (miuiName == null) {
            return false;
        } else {
            return miuiName.equalsIgnoreCase("v5") || miuiName.equalsIgnoreCase("v6") || miuiName.equalsIgnoreCase("v7") || checkMiuiProperty();
        }
    }

    /**
     * Any single match counts: DISPLAY containing MIUI in any case, model MI-ONE, device or
     * product mione, or manufacturer Xiaomi.
     */
    private static boolean checkMiuiProperty() {
        String ver = null;
        try {
            ver = Build.DISPLAY;
        } catch (NoSuchFieldError e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (ver != null && ver.toUpperCase().contains("MIUI")) {
            return true;
        } else if (model != null && model.contains("MI-ONE")) {
            return true;
        } else if (Build.DEVICE != null && Build.DEVICE.contains("mione")) {
            return true;
        } else if (Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return true;
        } else {
            return Build.PRODUCT != null && Build.PRODUCT.contains("mione");
        }
    }

    /**
     * Brand is matched in lower case, so "HUAWEI" and "Honor" both count; otherwise the EMUI
     * property decides.
     */
    public static boolean isHuawei() {
        return Build.BRAND.toLowerCase().contains("huawei") || Build.BRAND.toLowerCase().contains("honor") ? true : isEmui();
    }

    /**
     * Expects a value such as "EmotionUI_3.0" and compares its dotted version with 2.3 over the
     * shorter length: "3.0" gives 3>2, true; "2.1" gives 2=2 then 1<3, false; "2" compares one
     * part and is true. A non-numeric part gives false.
     */
    private static boolean isEmui() {
        String emuiVersion = getSystemProperty("ro.build.version.emui", "unkonw");
        if (emuiVersion == null) {
            return false;
        } else {
            String[] array = emuiVersion.split("_");
            if (array.length > 1 && array[0].equalsIgnoreCase("EmotionUI")) {
                String[] minVerArray = "2.3".split("\\.");
                String[] version = array[1].split("\\.");
                int len = version.length > minVerArray.length ? minVerArray.length : version.length;

                for (int i = 0; i < len; ++i) {
                    int value1 = 0;
                    int value2 = 0;

                    try {
                        value1 = Integer.valueOf(version[i]);
                        value2 = Integer.valueOf(minVerArray[i]);
                    } catch (NumberFormatException e) {
                        return false;
                    }

                    if (value1 != value2) {
                        return value1 > value2;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isSmartisan() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("smartisan");
    }

    /**
     * Calls the hidden SystemProperties.get(name, default) through reflection; any exception
     * returns defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", new Class[]{String.class, String.class});
            value = (String)method.invoke(c, new Object[]{propName, defaultValue});
            return value;
        } catch (Exception e) {
            return value;
        }
    }
}
