package com.ralrobex.boost.file.ui.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.permissiondialog.permissionGuide.PermissionGuideActivity;
import com.ralrobex.boost.file.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    private final boolean[] result = new boolean[3];
    private int calls;

    private BaseActivity screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("keyUrl", "file:///android_asset/privacy_policy.html");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private void answer(BaseActivity activity, int grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void ask(BaseActivity activity, boolean showGuide) {
        activity.requestPermissions((a, b, c) -> {
            result[0] = a;
            result[1] = b;
            result[2] = c;
            calls++;
        }, showGuide);
    }

    @Test
    public void refusedOnceGivesTheTipWhichShowsTheGuideUntilGotIt() {
        BaseActivity activity = screen();
        for (String p : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        ask(activity, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(1, calls);
        assertArrayEquals(new boolean[]{false, true, false}, result);

        activity.showPermissionTip();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), tip.getComponent().getClassName());
        // the hand demo loops for ever; frames are held so that the host's looper can go idle
        ShadowChoreographer.setPaused(true);
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class, tip).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("permissionGuide");
        dialog.getDialog().findViewById(R.id.bt_got_it).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void refusedForGoodOpensTheAppSettingsPage() {
        BaseActivity activity = screen();
        ask(activity, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(new boolean[]{false, true, true}, result);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void heldPermissionsAnswerAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        BaseActivity activity = screen();
        assertTrue(activity.hasPermissions());
        ask(activity, true);
        assertEquals(1, calls);
        assertArrayEquals(new boolean[]{true, false, false}, result);
    }
}
