package com.prirara.module.permission.keep;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.prirara.module.permission.vendor.OemPermissionChecker;
import com.prirara.module.permission.vendor.PermissionOpMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which permissions are not granted. Special permissions (overlay, usage access) are read
 * from their app op with the vendor rules; the others from the runtime permission state.
 */
public final class PermissionChecker {

    public static final PermissionChecker INSTANCE = new PermissionChecker();

    private final PermissionOpMapper mapper = PermissionOpMapper.factory.create();

    private PermissionChecker() {
    }

    public final List<String> getDeniedPermissions(List<String> permissions, Context context) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) return denied;
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private boolean isGranted(Context context, String permission) {
        String op = mapper.toOp(permission);
        if (!TextUtils.isEmpty(op)) {
            if (Build.VERSION.SDK_INT < 19) return true;
            if (Build.VERSION.SDK_INT >= 23 && "android.permission.SYSTEM_ALERT_WINDOW".equals(permission)
                    && Settings.canDrawOverlays(context)) {
                return true;
            }
            return OemPermissionChecker.INSTANCE.isOpAllowed(permission, checkOp(context, op));
        }
        if (Build.VERSION.SDK_INT < 23) return true;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(19)
    private static int checkOp(Context context, String op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return manager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        } catch (Throwable e) {
            return AppOpsManager.MODE_ERRORED;
        }
    }
}
