/*
 * Decides whether and how to show the lock screen, choosing between a floating overlay and a
 * separate activity from the stored settings, the overlay permission and the keyguard state.
 * shouldShow and showDefault map the caller's source code to a mode: 1 selects primary, 2 selects
 * secondary, and any other value follows whether the keyguard is locked. showWithMode then either
 * calls closeExisting when that mode is a permitted float view, or starts the lock activity, which
 * first removes any active float view. Mode state is read from the ChargeController singleton.
 */
package com.seltarix.lockscreen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltarix.lockscreen.DisplayMode;
import com.seltarix.lockscreen.activity.DismissActivity;
import com.seltarix.lockscreen.controller.AppContext;
import com.seltarix.lockscreen.controller.ChargeController;
import com.seltarix.lockscreen.status.StatusMonitor;
import com.seltarix.lockscreen.permission.OverlayPermission;
import com.seltarix.lockscreen.service.LockScreenFloatViewService;

public class LockScreenLauncher {

    /**
     * The early returns run in a fixed order. The storage switch is checked first. Then source 1
     * or 2 returns true whenever that source's mode is not an enabled float view, before the
     * lock-enabled check is reached. Example: from 2 with a secondary mode other than FLOAT_VIEW
     * returns true even when isLockEnabled would be false.
     */
    public static boolean shouldShow(int from) {
        if (!AppContext.getInstance().getStorage().isEnabled()) {
            return false;
        }

        if ((1 == from) && !isEnabledFor(true)) {
            return true;
        }

        if ((2 == from && !isEnabledFor(false))) {
            return true;
        }

        if (!isLockEnabled()) {
            return false;
        }
        // For any other source the keyguard state picks primary or secondary, and a permitted
        // float view for that mode yields false.
        if (isEnabledFor(isKeyguardLocked())) {
            return false;
        }

        return true;
    }

    public static boolean isEnabledFor(boolean primary) {
        // Without overlay permission, every mode counts as not enabled, so callers take the
        // activity path.
        if (OverlayPermission.isOverlayPermissionEnabled()) {
            return isFloatViewMode(primary);
        }
        return false;
    }

    public static boolean isFloatViewMode(boolean primary) {
        if (primary) {
            return SmartModeSettings.getPrimaryMode() == DisplayMode.FLOAT_VIEW;
        }

        return SmartModeSettings.getSecondaryMode() == DisplayMode.FLOAT_VIEW;
    }

    public static void showIfEnabled(Context context, int lockscreenFrom) {
        if (isLockEnabled()) {
            showDefault(context, lockscreenFrom);
        }
    }

    public static void showDefault(Context context, int lockscreenFrom) {
        boolean keyguardLocked = isKeyguardLocked();
        boolean primary;
        // Example: source 0 with the keyguard locked gives primary true. Source 2 always gives
        // false, whatever the keyguard state.
        if (lockscreenFrom == 2)
            primary = false;
        else if (lockscreenFrom == 1)
            primary = true;
        else
            primary = keyguardLocked;

        showWithMode(context, lockscreenFrom, primary);
    }

    public static void showWithMode(Context context, int lockscreenFrom, boolean primary) {
        if (isEnabledFor(primary)) {
            closeExisting(context);
        } else {
            startLockActivity(context, lockscreenFrom);
        }
    }

    public static void closeExisting(Context context) {
        // The held activity is finished only when the controller reports activity mode and the
        // activity is not null.
        if (ChargeController.getInstance().getMode() == DisplayMode.ACTIVITY) {
            Activity activity = ChargeController.getInstance().getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        stopFloatView(context);
    }

    public static void startLockActivity(Context context, int lockscreenFrom) {
        // The float view is removed first so the overlay and the activity are not shown together.
        if (ChargeController.getInstance().getMode() == DisplayMode.FLOAT_VIEW) {
            LockScreenFloatViewService.removeFloatView(context);
        }

        // The same string serves as both the action and the category. NEW_TASK lets this start
        // from a context that is not an activity, and extra_from passes the source code on.
        Intent intent = new Intent("com.security.activity.ACTION_START");
        intent.addCategory("com.security.activity.ACTION_START");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_from", lockscreenFrom);
        context.startActivity(intent);
    }


    public static boolean isLockEnabled() {
        // Smart boost alone enables the lock, while smart lock also needs the keyguard to be
        // locked.
        if (SmartModeSettings.isSmartBoostEnabled()) {
            return true;
        } else if (isKeyguardLocked() && SmartModeSettings.isSmartLockEnabled()) {
            return true;
        }
        return false;
    }

    public static boolean isKeyguardLocked() {
        // Uses the context held by AppContext, not a caller's context.
        return ScreenUtils.isKeyguardLocked(AppContext.getInstance().getContext());
    }

    public static void stopFloatView(Context context) {
        LockScreenFloatViewService.startFloatView(context);
    }

    public static void startDismissActivity(Context context, boolean from_list,boolean hasSysPwd) {
        Intent intent = new Intent(context, DismissActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "show" extra carries from_list, and "has_sys_pwd" carries the caller's flag
		// unchanged.
		intent.putExtra("show", from_list);
		intent.putExtra("has_sys_pwd", hasSysPwd);
        context.startActivity(intent);
    }
}
