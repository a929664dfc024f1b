/*
 * Translates in both directions between two Android permission names and their app-op strings. It
 * returns an empty string rather than null when there is no match. Each instance fills its own map
 * in the constructor, and Factory.create returns a new instance on every call.
 */
package com.prirara.module.permission.vendor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class PermissionOpMapper {
    public static final Factory factory = new Factory(null);

    // Reverse lookup: the permission mapped to the given op, or an empty string.
    public final String toPermission(String op) {
        Intrinsics.checkParameterIsNotNull(op, "op");
        // Linear scan in which the first matching entry wins; for example
        // "android:get_usage_stats" gives "android.permission.PACKAGE_USAGE_STATS".
        for (Map.Entry<String, String> entry : permissionToOp.entrySet()) {
            if (Intrinsics.areEqual((Object) entry.getValue(), (Object) op)) {
                return entry.getKey();
            }
        }
        return "";
    }

    private HashMap<String, String> permissionToOp = new HashMap();

    public final String toOp(String permission) {
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        // Any name other than the two put in the constructor makes the map return null, which
        // becomes an empty string here.
        permission = (String) permissionToOp.get(permission);
        if (permission == null) {
            permission = "";
        }
        return permission;
    }

    public PermissionOpMapper() {
        permissionToOp.put("android.permission.SYSTEM_ALERT_WINDOW", "android:system_alert_window");
        permissionToOp.put("android.permission.PACKAGE_USAGE_STATS", "android:get_usage_stats");
    }

    public static final class Factory {
        public final PermissionOpMapper create() {
            return new PermissionOpMapper();
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker deconstructor) {
            this();
        }
    }
}
