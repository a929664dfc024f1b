package com.ralrobex.boost.file.ui.residualfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.module.packagemonitor.ResidualFileInfo;
import com.ralrobex.boost.file.module.packagemonitor.ResidualService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResidualFileDialogTest {

    /** Leaves a 5000-byte folder of a removed app, tells the core service and opens the dialog it asks for. */
    private ResidualFileDialog openDialog(File leftover) throws Exception {
        Statics.file(leftover, 5000);
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        Intent bind = new Intent(app, CoreService.class).setAction("com.ralrobex.boost.file.ACTION_SERVICE_RESIDUAL_FILE");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CoreService.class), service.onBind(bind));
        service.onPackageRemoved("com.gone.app");
        Statics.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        ResidualFileDialog dialog = Robolectric.buildActivity(ResidualFileDialog.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("4.9 KB", ((TextView) dialog.findViewById(R.id.residual_dialog_num)).getText().toString());
        return dialog;
    }

    @Test
    public void cleanDeletesTheLeftoverFolderAndCancelKeepsIt() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File leftover = new File(root, "Android/data/com.gone.app/files/x.dat");
        File folder = new File(root, "Android/data/com.gone.app");

        ResidualFileDialog dialog = openDialog(leftover);
        dialog.findViewById(R.id.residual_dialog_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(leftover.exists());

        dialog = openDialog(leftover);
        dialog.findViewById(R.id.residual_dialog_clean).performClick();
        // the clean plays its animation on the image it shows
        assertTrue(dialog.findViewById(R.id.residual_file_animation_img).isShown());
        assertFalse(folder.exists());
        assertTrue(new File(root, "Android/data").exists());
    }

    @Test
    public void aPackageAddedAgainIsNoLongerOfferedWhatItLeft() throws Exception {
        File leftover = new File(Environment.getExternalStorageDirectory(), "Android/data/com.back.app/files/x.dat");
        Statics.file(leftover, 0);
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        Uri pkg = Uri.parse("package:com.back.app");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg));
        Statics.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.back.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg));
        ShadowLooper.idleMainLooper();
        ResidualFileInfo offered = open.getParcelableExtra("uninstalled_app_info");
        ResidualService.Stub.asInterface(service.onBind(new Intent("com.ralrobex.boost.file.ACTION_SERVICE_RESIDUAL_FILE")))
                .cleanUninstalled(Collections.singletonList(offered));
        assertTrue(leftover.exists());
    }
}
