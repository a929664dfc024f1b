package com.ralrobex.boost.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShownTextsTest {

    private static String words(Resources res, int id) {
        return res.getResourceEntryName(id).replace('_', ' ');
    }

    @Test
    public void textsTheScreensShowAreNotTheirNamesAndTheCleanResultSaysCleaned() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] shown = {R.string.stop_scan_dialog_msg, R.string.stop_scan_dialog_left_btn, R.string.stop_scan_dialog_right_btn,
                R.string.filemanager_time_today, R.string.filemanager_time_week, R.string.filemanager_time_month,
                R.string.filemanager_time_early, R.string.setting_language_simple_chinese, R.string.setting_language_chinese_taiwan,
                R.string.setting_language_chinese_hk, R.string.permission_dialog_no_permissions_allowed, R.string.app_detail_open,
                R.string.popwindow_report_toast_success};
        for (int id : shown) {
            assertNotEquals(words(res, id), res.getString(id).toLowerCase());
        }
        // the junk clean's result shows it as well as the cooler's
        assertEquals(words(res, R.string.cleaned), res.getString(R.string.cleaned).toLowerCase());
    }
}
