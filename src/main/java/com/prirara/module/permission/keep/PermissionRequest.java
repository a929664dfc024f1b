/*
 * Hands out one shared IRequest and stores the caller's Context in ContextHolder on every call to
 * with. The static initializer picks LegacyRequest below API 23 and MarshmallowRequest from API 23
 * on.
 */
package com.prirara.module.permission.keep;

import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.permission.request.LegacyRequest;
import com.prirara.module.permission.request.MarshmallowRequest;
import com.prirara.module.permission.vendor.ContextHolder;

public final class PermissionRequest {
    public final IRequest with(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ContextHolder.accessor.setContext(context);
        return mRequest;
    }

    public final IRequest with(Context context, boolean isForce) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ContextHolder.accessor.setContext(context);
        // Forcing below API 23 replaces the shared request for all later calls, so with(context)
        // also returns the MarshmallowRequest afterwards; from API 23 on, isForce changes nothing.
        if (Build.VERSION.SDK_INT < 23 && isForce) {
            mRequest = new MarshmallowRequest();
        }
        return mRequest;
    }

    public static final PermissionRequest INSTANCE;
    private static IRequest mRequest;

    private PermissionRequest() {
    }

    static {
        PermissionRequest instance = new PermissionRequest();
        INSTANCE = instance;
        mRequest = Build.VERSION.SDK_INT < 23 ? new LegacyRequest() : new MarshmallowRequest();
    }
}
