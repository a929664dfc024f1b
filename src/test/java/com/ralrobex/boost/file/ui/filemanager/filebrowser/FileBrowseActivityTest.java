package com.ralrobex.boost.file.ui.filemanager.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.module.media.query.VideoScanner;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileBrowseActivityTest {

    @Test
    public void foldersAreEnteredAndLeftAndFilesMovedAndDeleted() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File notes = store.add(new File(root, "Notes/todo.txt"), TestMediaStore.OTHER, 20, 0);
        File photo = store.add(new File(root, "Notes/b.jpg"), TestMediaStore.IMAGE, 10, 0);
        new File(root, "Archive").mkdirs();

        FileBrowseActivity activity = Robolectric.buildActivity(FileBrowseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("Archive", "Notes"), Screens.texts(list, R.id.file_name));
        assertEquals(Arrays.asList("(0)", "(2)"), Screens.texts(list, R.id.file_count));

        Screens.row(list, 1).performClick();
        assertEquals(Arrays.asList("b.jpg", "todo.txt"), Screens.texts(list, R.id.file_name));
        assertEquals(Arrays.asList(FileSizeFormatter.format(10, 1), FileSizeFormatter.format(20, 1)), Screens.texts(list, R.id.file_size));
        assertEquals(DateUtils.formatDateTime(notes.lastModified()), Screens.texts(list, R.id.modified_time).get(1));

        // share, then move todo.txt into Archive
        Screens.row(list, 1).performLongClick();
        Screens.row(list, 1).findViewById(R.id.file_checkbox).performClick();
        Thread.sleep(900); // the buttons ignore a second tap within 800 ms
        activity.findViewById(R.id.share_file_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/Notes/todo.txt"));
        Thread.sleep(900);
        activity.findViewById(R.id.move_file_btn).performClick();
        activity.onBackPressed();
        assertEquals(Arrays.asList("Archive", "Notes"), Screens.texts(list, R.id.file_name));
        Screens.row(list, 0).performClick();
        Thread.sleep(900); // the buttons ignore a second tap within 800 ms
        activity.findViewById(R.id.move_here_btn).performClick();
        assertEquals(Arrays.asList("todo.txt"), Screens.texts(list, R.id.file_name));
        assertFalse(notes.exists());
        assertTrue(new File(root, "Archive/todo.txt").exists());
        // the Documents list shows it in its new place
        assertEquals(new File(root, "Archive/todo.txt").getAbsolutePath(), VideoScanner.loadVideos(activity).get(0).path);

        // delete b.jpg from Notes
        activity.onBackPressed();
        Screens.row(list, 1).performClick();
        Screens.row(list, 0).performLongClick();
        Screens.row(list, 0).findViewById(R.id.file_checkbox).performClick();
        Thread.sleep(900);
        activity.findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();
        assertFalse(photo.exists());
        assertEquals(1, store.count()); // its media row went with it
        assertTrue(activity.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void aFolderMovesIntoASiblingWhoseNameStartsWithIt() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "Archive/old.txt"), TestMediaStore.OTHER, 20, 0);
        new File(root, "Archive2").mkdirs();

        FileBrowseActivity activity = Robolectric.buildActivity(FileBrowseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("Archive", "Archive2"), Screens.texts(list, R.id.file_name));
        Screens.row(list, 0).performLongClick();
        Screens.row(list, 0).findViewById(R.id.file_checkbox).performClick();
        Thread.sleep(900); // the buttons ignore a second tap within 800 ms
        activity.findViewById(R.id.move_file_btn).performClick();
        Screens.row(list, 1).performClick();
        Thread.sleep(900);
        activity.findViewById(R.id.move_here_btn).performClick();

        assertEquals(Arrays.asList("Archive"), Screens.texts(list, R.id.file_name));
        assertTrue(new File(root, "Archive2/Archive/old.txt").exists());
        assertFalse(new File(root, "Archive").exists());
    }

    @Test
    public void aFileWhoseNameTheTargetFolderHoldsIsKeptAndTheMoveFails() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File notes = store.add(new File(root, "Notes/todo.txt"), TestMediaStore.OTHER, 20, 0);
        File other = store.add(new File(root, "Archive/todo.txt"), TestMediaStore.OTHER, 5, 0);

        FileBrowseActivity activity = Robolectric.buildActivity(FileBrowseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        Screens.row(list, 1).performClick();
        Screens.row(list, 0).performLongClick();
        Screens.row(list, 0).findViewById(R.id.file_checkbox).performClick();
        Thread.sleep(900); // the buttons ignore a second tap within 800 ms
        activity.findViewById(R.id.move_file_btn).performClick();
        activity.onBackPressed();
        Screens.row(list, 0).performClick();
        Thread.sleep(900);
        activity.findViewById(R.id.move_here_btn).performClick();

        assertEquals(20, notes.length());
        assertEquals(5, other.length());
        assertEquals(activity.getString(R.string.filebrowser_move_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
