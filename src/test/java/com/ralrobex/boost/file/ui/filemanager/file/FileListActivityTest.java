package com.ralrobex.boost.file.ui.filemanager.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileListActivityTest {

    @Test
    public void downloadsAreListedBySizeAndASelectedOneIsDeleted() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File setup = store.add(new File(root, "Download/setup.exe"), TestMediaStore.OTHER, 7000, 2);
        store.add(new File(root, "Download/menu.pdf"), TestMediaStore.OTHER, 300, 0);
        store.add(new File(root, "Documents/cv.pdf"), TestMediaStore.OTHER, 900, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("extras_file_type", FileCategory.Download);
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("setup.exe", "menu.pdf"), Screens.texts(list, R.id.file_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(7000, 1), FileSizeFormatter.format(300, 1)), Screens.texts(list, R.id.file_size));
        assertEquals(DateUtils.formatDateTime(setup.lastModified()), Screens.texts(list, R.id.modified_time).get(0));

        Thread.sleep(900); // taps within 800 ms of the last one are ignored
        Screens.row(list, 1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Download/menu.pdf"));

        Screens.row(list, 0).performLongClick();
        Screens.row(list, 0).findViewById(R.id.file_checkbox).performClick();
        Thread.sleep(900);
        activity.findViewById(R.id.share_file_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/Download/setup.exe"));
        Thread.sleep(900);
        activity.findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();

        assertFalse(setup.exists());
        assertTrue(new File(root, "Download/menu.pdf").exists());
        assertEquals(Arrays.asList("menu.pdf"), Screens.texts(list, R.id.file_name));
    }

    @Test
    public void tappingSelectBeforeTheListHasLoadedDoesNothing() throws Exception {
        RxImmediate.install();
        TestScheduler io = new TestScheduler(); // holds the background load
        RxJavaHooks.setOnIOScheduler(s -> io);
        TestMediaStore.install();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("extras_file_type", FileCategory.Download);
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.select_file);
        assertTrue(activity.findViewById(R.id.loading_view).isShown()); // still loading, not selecting
        RxImmediate.install();
    }
}
