package com.ralrobex.boost.file.module.notify.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.notify.NotifyManager;
import com.ralrobex.boost.file.ui.Navigator;

/**
 * Invisible screen behind the toolbar notification. Action MAIN runs the tool named by the
 * "notify_tool" extra (none: the main screen); action NOTIFICATION_FLASH_LIGHT asks for the camera
 * permission and then turns the flashlight on.
 */
public class NotificationActivity extends Activity {
    public static final String ACTION_MAIN = "com.qihoo.security.action.function.MAIN";
    public static final String ACTION_FLASH_LIGHT = "com.qihoo.security.action.function.NOTIFICATION_FLASH_LIGHT";
    public static final String EXTRA_TOOL = "notify_tool";
    public static final int TOOL_FLASH_LIGHT = 1;
    public static final int TOOL_BOOST = 2;
    public static final int TOOL_CLEAN = 3;
    public static final int TOOL_COOLER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && ACTION_FLASH_LIGHT.equals(intent.getAction())) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        int tool = intent == null ? 0 : intent.getIntExtra(EXTRA_TOOL, 0);
        switch (tool) {
            case TOOL_FLASH_LIGHT:
                NotifyManager.getInstance().show(this, null);
                break;
            case TOOL_BOOST:
                PrefsHelper.putLong("key_last_click_boost_notify_btn_time", System.currentTimeMillis());
                Navigator.openBoost(this);
                break;
            case TOOL_CLEAN:
                PrefsHelper.putLong("key_last_click_clean_item_time", System.currentTimeMillis());
                Navigator.openTrashScanning(this);
                break;
            case TOOL_COOLER:
                Navigator.openCooldownScan(this);
                break;
            default:
                Navigator.openMain(this);
                break;
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            NotifyManager.getInstance().show(this, null);
        }
        finish();
    }
}
