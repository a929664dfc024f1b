package com.ralrobex.boost.file.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.prirara.module.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void storageRefusedForGoodOpensTheAppSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] denied = new boolean[1];
        PermissionHelper.INSTANCE.requestPermissions(app, "cleanfunc", true, new PermissionHandler() {
            @Override
            public void onPermissionsDenied() {
                denied[0] = true;
            }
        });
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        List<String> asked = ask.getStringArrayListExtra("key_input_permissions");
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        assertTrue(activity.isFinishing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(denied[0]);
    }

    @Test
    public void withoutAHandlerTheRequestStillOpensThePermissionScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.INSTANCE.requestPermissions(app, "cleanfunc", true, null);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getStringArrayListExtra("key_input_permissions").contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void alertIsTheOverlayPermission() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        assertFalse(PermissionHelper.INSTANCE.hasPermissions(app, "alert"));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(PermissionHelper.INSTANCE.hasPermissions(app, "alert"));
    }
}
