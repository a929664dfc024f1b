/*
 * Base for permission helpers that build settings Intents and check whether the system can open
 * them, using the PackageManager of the AppContext context, which must already be initialized.
 */
package com.seltarix.lockscreen.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.seltarix.lockscreen.controller.AppContext;

public abstract class BaseIntentHelper {

    protected Intent createAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        return intent;
    }

    /**
     * True when any activity matches with MATCH_DEFAULT_ONLY; a null intent or PackageManager
     * gives false.
     */
    protected boolean canResolve(Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Stricter than canResolve: the matched activity must also be exported, which is required for
     * launching another app's component.
     */
    protected boolean isActivityExported(Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        ResolveInfo resInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resInfo != null && resInfo.activityInfo != null && resInfo.activityInfo.exported;
    }
}
