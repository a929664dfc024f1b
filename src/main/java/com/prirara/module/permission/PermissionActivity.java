/*
 * Gets a list of permissions from the system through a short-lived screen, then reports back to
 * one shared callback. Launcher.start stores the callback in a static field before it starts the
 * activity with the permission names in the intent, so the callback exists when onCreate runs.
 * onCreate either makes a runtime request, whose answer arrives in onRequestPermissionsResult, or
 * passes each name to ContextCompat.checkSelfPermission. Both paths call onComplete and finish.
 */
package com.prirara.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.permission.request.Callback2;

import java.io.Serializable;
import java.util.ArrayList;

public final class PermissionActivity extends Activity {

    public static final Launcher launcher = new Launcher(null);
    /**
     * Passed to requestPermissions, but the result handler never compares it, so the value only
     * has to be a valid request code.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra("key_input_permissions");
        // If the intent has no list or no callback is pending, nothing is requested and the
        // activity closes.
        if (permissions != null && pendingCallback != null) {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            // A runtime request needs both a device and a target at API 23 or higher; otherwise
            // the else branch completes at once without waiting for a result.
            if (Build.VERSION.SDK_INT >= 23 && targetSdkVersion >= 23) {
                requestPermissions(permissions.toArray(new String[0]), requestCode);
            } else {
                for (String s : permissions) {
                    ContextCompat.checkSelfPermission(this, s);
                }
                Callback2 callback = pendingCallback;
                if (callback != null) {
                    callback.onComplete();
                }
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        // The callback learns only that the flow ended; which permissions were granted is not
        // passed on.
        Callback2 callback = pendingCallback;
        if (callback != null) {
            callback.onComplete();
        }
        finish();
    }

    /**
     * Written by setCallback and read by both completion paths; each Launcher.start call replaces
     * the earlier value.
     */
    private static Callback2 pendingCallback;

    public static final void setCallback(Callback2 callback) {
        pendingCallback = callback;
    }

    public static final class Launcher {
        public final void start(Context context, ArrayList<String> permissions, Callback2 request) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            Intrinsics.checkParameterIsNotNull(request, "request");
            setCallback(request);
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("key_input_permissions", (Serializable) permissions);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker deconstructor) {
            this();
        }
    }
}
