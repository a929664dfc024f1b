/*
 * Reports whether the keyguard is secured by calling KeyguardManager.isKeyguardSecure through
 * reflection, and opens the dismiss screen when it is not. isKeyguardSecure returns the caller's
 * default when reflection fails. isKeyguardSecureFallback swallows every Throwable and, below
 * Android M, also reads a secure setting. showDismissIfInsecure is built on the fallback variant.
 */
package com.seltarix.lockscreen.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.seltarix.lockscreen.activity.DismissActivity;
import com.meldabex.foreground.ForegroundAppHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class KeyguardUtils {

    private static boolean initialized;

    public static boolean isDeviceSecure(Context context) {
        // Both checks must pass. The keyguard check is given false as its default, so a reflection
        // failure makes the whole result false.
        return ForegroundAppHelper.isDeviceLocked(context, false) && isKeyguardSecure(context, false);
    }

    public static boolean isKeyguardSecure(Context context, boolean def) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Method isKeyguardSecureMethod;
        try {
            // getDeclaredMethod searches only the methods declared on KeyguardManager itself, not
            // inherited ones.
            isKeyguardSecureMethod = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            isKeyguardSecureMethod.setAccessible(true);
            boolean isKeyguardSecure = (Boolean) isKeyguardSecureMethod.invoke(keyguardManager);
            return isKeyguardSecure;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three caught reflection exceptions. Other runtime
        // exceptions, such as a null service or a failed cast, propagate to the caller.
        return def;

    }
    
    /**
     * Below Android M, also treats a positive lock_pattern_autolock setting as secure.
     */
    public static boolean isKeyguardSecureFallback(Context context) {
        boolean result = false;

        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            Class<?> keyguardClass = Class.forName("android.app.KeyguardManager");
            Method m = keyguardClass.getMethod("isKeyguardSecure");
            if (m != null) {
                Object ret = m.invoke(km);
                if (ret != null) {
                    result = ((Boolean)ret).booleanValue();
                }
            }
        } catch (Throwable e1) {
            // ignore
        }

        // Only a false reflective result is reconsidered, and on SDK 23 and newer a false stays
        // false. Example: on SDK 22 with the setting at 5000, value is positive, so result becomes
        // true.
        if (!result && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            long value = Settings.Secure.getLong(context.getContentResolver(),
                    "lock_pattern_autolock", 0L);
            if (value > 0L) {
                result = true;
            }
        }

        return result;
    }

    public static void showDismissIfInsecure(Context context) {

        // The pending flag is cleared before the launch. Any exception from either step is
        // discarded.
        if (!KeyguardUtils.isKeyguardSecureFallback(context)) {
            try {
                DismissActivity.DismissState.getInstance().setPending(false);
				LockScreenLauncher.startDismissActivity(context, true, false);
            } catch (Exception e) {
            }
        }
    }  


}
