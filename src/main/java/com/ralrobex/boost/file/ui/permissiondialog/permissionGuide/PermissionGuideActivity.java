/*
 * Shows a permission-setting guide dialog as soon as the activity is created, and finishes the
 * activity once the dialog is confirmed or cancelled or the back key is pressed. Each of those
 * exits goes through closeGuide, which dismisses the dialog before finishing.
 */
package com.ralrobex.boost.file.ui.permissiondialog.permissionGuide;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.permissiondialog.permissionDialog.PermissionSettingGuideDialog;
import com.ralrobex.boost.file.ui.permissiondialog.permissionDialog.SimpleBaseDialog;

public final class PermissionGuideActivity extends BaseActivity {

    /**
     * Created on first show and set back to null by closeGuide.
     */
    private PermissionSettingGuideDialog guideDialog;

    /**
     * Any throwable from dismissing is swallowed, so finish is still reached.
     */
    private final void closeGuide() {
        try {
            PermissionSettingGuideDialog dialog = this.guideDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.guideDialog = null;
        } catch (Throwable throwable) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.permission_guide_activity);
        showGuideDialog();
    }

    private final void showGuideDialog() {
        if (this.guideDialog == null) {
            this.guideDialog = new PermissionSettingGuideDialog();
        }
        PermissionSettingGuideDialog dialog = this.guideDialog;
        // A dialog that is already added is dismissed before it is shown again under the
        // permissionGuide tag.
        if (dialog != null && dialog.isAdded()) {
            PermissionSettingGuideDialog dialog2 = this.guideDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
        PermissionSettingGuideDialog dialog3 = this.guideDialog;
        if (dialog3 != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            dialog3.showWithListener(supportFragmentManager, "permissionGuide", new SimpleBaseDialog.DialogListener() {
                @Override
                public void onConfirm() {
                    PermissionGuideActivity.dismissAndFinish(PermissionGuideActivity.this);
                }

                @Override
                public void onCancel() {
                    PermissionGuideActivity.dismissAndFinish(PermissionGuideActivity.this);
                }
            });
        }
    }

    /**
     * Back does not take the default path; it dismisses the dialog and finishes through
     * closeGuide.
     */
    @Override
    public void onBackPressed() {
        closeGuide();
    }

    /**
     * Static entry point the dialog listener uses to reach the private closeGuide.
     */
    public static final void dismissAndFinish(PermissionGuideActivity activity) {
        activity.closeGuide();
    }
}
