package com.ralrobex.boost.file.ui.myfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.appmanager.AppManagerActivity;
import com.ralrobex.boost.file.ui.filemanager.file.FileListActivity;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFilesActivityTest {

    @Test
    public void hubShowsStorageAndItsTilesOpenTheirScreens() throws Exception {
        TestMediaStore.useTestApplicationAsAppContext();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 250000, 62500, 62500);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 250000, 62500, 62500);
        MyFilesActivity activity = Robolectric.buildActivity(MyFilesActivity.class).setup().get();

        assertEquals("75%", ((TextView) activity.findViewById(R.id.use_percnet_tv)).getText().toString());
        assertEquals(FileSizeFormatter.formatSize(250000L * 4096, 1),
                ((TextView) activity.findViewById(R.id.total_storage_tv)).getText().toString());

        activity.findViewById(R.id.apk_layout).performClick();
        Intent apk = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), apk.getComponent().getClassName());
        assertEquals(AppManagerActivity.ToSubTab.TAB_APK, apk.getSerializableExtra(AppManagerActivity.INTENT_TO_SUB_TAB));

        Thread.sleep(1100);
        activity.findViewById(R.id.download_layout).performClick();
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals(FileCategory.Download, downloads.getSerializableExtra("extras_file_type"));
    }
}
