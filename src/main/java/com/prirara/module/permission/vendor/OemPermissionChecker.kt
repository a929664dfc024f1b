/*
 * Decides whether an AppOps mode counts as granted, judging the overlay permission by device maker
 * and requiring MODE_ALLOWED for every other op.
 */
package com.prirara.module.permission.vendor

import android.Manifest
import android.app.AppOpsManager
import android.os.Build
import java.util.Locale

object OemPermissionChecker {

    /**
     * Read once when the object initializes, and lowercased so the "xiaomi" substring match
     * ignores case.
     */
    private val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())

    private fun isModeAllowedForVendor(mode: Int): Boolean = when {
        // 小米：仅 MODE_ALLOWED 视为已授权；其他厂商 MODE_DEFAULT 也视为已授权
        manufacturer.contains("xiaomi") -> {
            mode == AppOpsManager.MODE_ALLOWED
        }
        else -> (mode == AppOpsManager.MODE_ALLOWED || AppOpsManager.MODE_DEFAULT == mode)
    }

    fun isOpAllowed(op: String, mode: Int): Boolean = when (op) {
        // For example, MODE_DEFAULT returns true here on a non-Xiaomi device but false on Xiaomi.
        Manifest.permission.SYSTEM_ALERT_WINDOW -> isModeAllowedForVendor(mode)
        else -> mode == AppOpsManager.MODE_ALLOWED
    }

}
