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
import com.ralrobex.boost.file.ui.filemanager.category.CategoryActivity;
import com.ralrobex.boost.file.ui.filemanager.file.FileListActivity;
import com.ralrobex.boost.file.ui.filemanager.filebrowser.FileBrowseActivity;
import com.ralrobex.boost.file.ui.filemanager.filedirectory.FileDirectoryActivity;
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
        assertEquals(FileSizeFormatter.formatSize(187500L * 4096, 1),
                ((TextView) activity.findViewById(R.id.use_storage_tv)).getText().toString());

        activity.findViewById(R.id.apk_layout).performClick();
        Intent apk = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), apk.getComponent().getClassName());
        assertEquals(AppManagerActivity.ToSubTab.TAB_APK, apk.getSerializableExtra(AppManagerActivity.INTENT_TO_SUB_TAB));

        Object[][] tiles = {{R.id.download_layout, FileListActivity.class, FileCategory.Download},
                {R.id.doc_layout, CategoryActivity.class, FileCategory.Doc}, {R.id.audio_layout, CategoryActivity.class, FileCategory.Audio},
                {R.id.zip_layout, CategoryActivity.class, FileCategory.Zip}, {R.id.photo_layout, FileDirectoryActivity.class, FileCategory.Photo},
                {R.id.video_layout, FileDirectoryActivity.class, FileCategory.Video}, {R.id.all_file_layout, FileBrowseActivity.class, null}};
        for (Object[] tile : tiles) {
            Thread.sleep(1100); // taps within 800 ms of the last one are ignored
            activity.findViewById((Integer) tile[0]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            assertEquals(tile[2], opened.getSerializableExtra("extras_file_type"));
        }
    }
}
