/*
 * Checks and requests the permission to draw over other apps. Availability requires, on API 23 and
 * up, that a settings screen for the permission resolves; the grant check uses a helper below API
 * 23 and Settings.canDrawOverlays through reflection from API 23 on. buildPermissionIntent picks
 * the standard overlay screen, a vendor screen on MIUI or Huawei, or the app details screen as the
 * last fallback. The static entry point reaches this class through PermissionRegistry under key 2.
 */
package com.seltarix.lockscreen.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.util.OverlayPermissionChecker;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OverlayPermission extends BaseIntentHelper {

    /**
     * Both must hold: a settings screen must be reachable and the permission must be granted.
     */
    public boolean isOverlayPermissionGranted() {
        return this.isAvailable() && this.checkOverlayPermission();
    }

    public boolean isAvailable() {
        return Build.VERSION.SDK_INT < 23 || this.canResolve(this.buildPermissionIntent());
    }

    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            boolean granted = OverlayPermissionChecker.isOverlayPermissionGranted(AppContext.getInstance().getContext());
            // On Smartisan a "not granted" result is reported as granted; for example
            // granted=false on Smartisan returns true, while on other devices the helper's result
            // is returned as is.
            return !granted && RomUtils.isSmartisan() ? true : granted;
        } else {
            Context context = AppContext.getInstance().getContext();

            try {
                Class<?> clazz = Class.forName("android.provider.Settings");
                if (clazz != null) {
                    Method canDrawOverlays = clazz.getMethod("canDrawOverlays", new Class[]{Context.class});
                    if (canDrawOverlays != null) {
                        // canDrawOverlays is static, so the receiver passed to invoke is ignored;
                        // any non-Boolean result falls through to false.
                        Object result = canDrawOverlays.invoke(clazz, new Object[]{context});
                        if (result != null && result instanceof Boolean) {
                            return (Boolean)result;
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }

            // Any reflection failure ends here, so a check that cannot be performed counts as
            // granted.
            return true;
        }
    }

    public Intent buildPermissionIntent() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return null;
        } else {
            String pkgName = context.getPackageName();
            if (TextUtils.isEmpty(pkgName)) {
                return null;
            } else {
                Intent intent = null;
                // Returns null only when there is no context or package name; otherwise the
                // fallback below guarantees a non-null intent.
                if (Build.VERSION.SDK_INT >= 23) {
                    intent = this.createAction("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.setData(Uri.fromParts("package", pkgName, (String)null));
                }

                // The vendor branches overwrite the standard API 23 intent, and if the vendor
                // activity is not exported the intent becomes null, so the standard one is
                // discarded too and the app details screen is used.
                if (RomUtils.isMiui()) {
                    intent = this.createAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity"));
                    intent.putExtra("extra_pkgname", pkgName);
                    if (!this.isActivityExported(intent)) {
                        intent = null;
                    }
                } else if (RomUtils.isHuawei()) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
                    if (!this.isActivityExported(intent)) {
                        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
                        if (!this.isActivityExported(intent)) {
                            intent = null;
                        }
                    }
                }

                // Also reached below API 23 on ROMs other than MIUI and Huawei, where no intent
                // was built.
                if (intent == null) {
                    intent = buildAppDetailsIntent(AppContext.getInstance().getContext().getPackageName());
                }

                return intent;
            }
        }
    }

    /**
     * False when no handler is registered under key 2; the cast assumes that key holds an
     * OverlayPermission.
     */
    public static boolean isOverlayPermissionEnabled() {
        PermissionRegistry reg = PermissionRegistry.getInstance();
        OverlayPermission handler = (OverlayPermission)reg.getHandler((byte)2);
        return handler != null && handler.isOverlayPermissionGranted();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
     */
    public static Intent buildAppDetailsIntent(String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, (String)null));
        } else {
            // Below API 9 the installed-app screen is targeted explicitly, and the extra key that
            // carries the package differs: "pkg" on API 8 and the longer key on older levels.
            String appPkgName = apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }

        return intent;
    }
}
