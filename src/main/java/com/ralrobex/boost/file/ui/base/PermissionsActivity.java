package com.ralrobex.boost.file.ui.base;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.prirara.module.permission.keep.PermissionChecker;
import com.ralrobex.boost.file.ui.permissiondialog.PermissionRegistry;
import com.ralrobex.boost.file.ui.permissiondialog.permissionGuide.PermissionGuideActivity;

import java.util.List;

/**
 * Runtime and special permissions of the app's features, between {@link BaseActivity} and
 * AppCompatActivity (fragments cast their activity to this type).
 * <ul>
 * <li>storage ("cleanfunc" in {@link PermissionRegistry}): runtime request;</li>
 * <li>float widget ("alert"): overlay permission, through the system's overlay settings page;</li>
 * <li>usage access (cooler list, "launcher only" float mode): through the usage access settings page.</li>
 * </ul>
 */
public class PermissionsActivity extends AppCompatActivity {

    private static final int REQUEST_RUNTIME = 0x3e1;
    private static final int REQUEST_OVERLAY = 0x3e2;
    private static final int REQUEST_USAGE = 0x3e3;

    private PermissionCallback runtimeCallback;
    private boolean runtimeShowGuide;
    private PermissionCallback overlayCallback;
    private PermissionCallback usageCallback;

    // ---------------------------------------------------------------- storage ("cleanfunc")

    private static List<String> featurePermissions() {
        return PermissionRegistry.getPermissions("cleanfunc");
    }

    /**
     * True when every permission of the cleaning features is held.
     */
    public boolean hasPermissions() {
        return PermissionChecker.INSTANCE.getDeniedPermissions(featurePermissions(), this).isEmpty();
    }

    /**
     * Asks for the cleaning features' permissions. When they are all held the callback runs at
     * once. showGuidePage: when the user has refused for good, the app's settings page opens.
     */
    public void requestPermissions(PermissionCallback callback, boolean showGuidePage) {
        List<String> denied = PermissionChecker.INSTANCE.getDeniedPermissions(featurePermissions(), this);
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onResult(true, false, false);
            }
            return;
        }
        runtimeCallback = callback;
        runtimeShowGuide = showGuidePage;
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_RUNTIME);
    }

    public void checkPermissions(PermissionCallback callback, boolean showGuidePage) {
        requestPermissions(callback, showGuidePage);
    }

    public void requestPermission(PermissionCallback callback, boolean showGuidePage) {
        requestPermissions(callback, showGuidePage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_RUNTIME) {
            return;
        }
        PermissionCallback callback = runtimeCallback;
        runtimeCallback = null;
        boolean granted = permissions.length > 0;
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (!granted && neverAsk && runtimeShowGuide) {
            openAppSettings();
        }
        if (callback != null) {
            callback.onResult(granted, !granted, !granted && neverAsk);
        }
    }

    /**
     * Opens the app's details page in the system settings, where refused permissions can be
     * turned on.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the guide that tells which switch turns the permission on.
     */
    public void showPermissionTip() {
        startActivity(new Intent(this, PermissionGuideActivity.class));
    }

    public void handlePermissionDenied() {
        showPermissionTip();
    }

    public void onPermissionDenied() {
        showPermissionTip();
    }

    // ---------------------------------------------------------------- overlay ("alert")

    public boolean isFloatWidgetEnabled() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
    }

    public void requestFloatPermission(PermissionCallback callback) {
        if (isFloatWidgetEnabled()) {
            if (callback != null) {
                callback.onResult(true, false, false);
            }
            return;
        }
        overlayCallback = callback;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        if (!startForResult(intent, REQUEST_OVERLAY)) {
            overlayCallback = null;
            if (callback != null) {
                callback.onResult(false, false, true);
            }
        }
    }

    // ---------------------------------------------------------------- usage access

    @TargetApi(21)
    public boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_DEFAULT && Build.VERSION.SDK_INT >= 23) {
                return checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                        == PackageManager.PERMISSION_GRANTED;
            }
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public void requestUsageAccess(PermissionCallback callback) {
        if (hasUsageAccess()) {
            if (callback != null) {
                callback.onResult(true, false, false);
            }
            return;
        }
        usageCallback = callback;
        if (!startForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE)) {
            usageCallback = null;
            if (callback != null) {
                callback.onResult(false, false, true);
            }
        }
    }

    /**
     * "Launcher only" float mode needs to know the app in front, which is usage access.
     */
    public boolean isLauncherEnabled() {
        return hasUsageAccess();
    }

    public void requestLauncherPermission(PermissionCallback callback) {
        requestUsageAccess(callback);
    }

    private boolean startForResult(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            PermissionCallback callback = overlayCallback;
            overlayCallback = null;
            boolean granted = isFloatWidgetEnabled();
            if (callback != null) {
                callback.onResult(granted, !granted, false);
            }
        } else if (requestCode == REQUEST_USAGE) {
            PermissionCallback callback = usageCallback;
            usageCallback = null;
            boolean granted = hasUsageAccess();
            if (callback != null) {
                callback.onResult(granted, !granted, false);
            }
        }
    }
}
