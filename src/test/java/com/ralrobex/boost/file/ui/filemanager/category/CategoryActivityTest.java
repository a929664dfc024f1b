package com.ralrobex.boost.file.ui.filemanager.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
public class CategoryActivityTest {

    @Test
    public void documentsAreListedBySizeAndASelectedOneIsDeleted() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "Documents/small.pdf"), TestMediaStore.OTHER, 1000, 0);
        File big = store.add(new File(root, "Documents/big.docx"), TestMediaStore.OTHER, 5000, 0);
        store.add(new File(root, "Download/photos.zip"), TestMediaStore.OTHER, 9000, 0);
        store.add(new File(root, "Music/song.mp3"), TestMediaStore.AUDIO, 4000, 0);
        assertEquals(Arrays.asList("photos.zip"), Screens.texts(open(FileCategory.Zip).findViewById(R.id.reclycle_view), R.id.file_name));
        assertEquals(Arrays.asList("song.mp3"), Screens.texts(open(FileCategory.Audio).findViewById(R.id.reclycle_view), R.id.file_name));

        CategoryActivity activity = open(FileCategory.Doc);
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("big.docx", "small.pdf"), Screens.texts(list, R.id.file_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(5000, 1), FileSizeFormatter.format(1000, 1)), Screens.texts(list, R.id.file_size));
        assertEquals(DateUtils.formatDateTime(big.lastModified()), Screens.texts(list, R.id.modified_time).get(0));

        Thread.sleep(900); // taps within 800 ms of the last one are ignored
        Screens.row(list, 1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/Documents/big.docx"));

        Screens.row(list, 1).performLongClick();
        Screens.row(list, 1).findViewById(R.id.file_checkbox).performClick();
        Thread.sleep(900);
        activity.findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();

        assertFalse(big.exists());
        assertTrue(new File(root, "Documents/small.pdf").exists());
        assertEquals(Arrays.asList("small.pdf"), Screens.texts(list, R.id.file_name));
    }

    @Test
    public void tappingSelectBeforeTheListHasLoadedDoesNothing() throws Exception {
        RxImmediate.install();
        TestScheduler io = new TestScheduler(); // holds the background load
        RxJavaHooks.setOnIOScheduler(s -> io);
        TestMediaStore store = TestMediaStore.install();
        store.add(new File(Environment.getExternalStorageDirectory(), "Documents/small.pdf"), TestMediaStore.OTHER, 1000, 0);

        CategoryActivity activity = open(FileCategory.Doc);
        shadowOf(activity).clickMenuItem(R.id.select_file);
        io.triggerActions();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("small.pdf"), Screens.texts(list, R.id.file_name));
        RxImmediate.install();
    }

    private static CategoryActivity open(FileCategory category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("extras_file_type", category);
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }
}
