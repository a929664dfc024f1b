package com.ralrobex.boost.file.ui.filemanager.filedelete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.phonehandset.SpaceCleanResultActivity;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSelectDeleteActivityTest {

    @Test
    public void largeFilesPickedAndDeletedLeadToTheCleanResultWithTheFreedSize() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        File movie = store.add(new File(root, "Movies/film.mkv"), TestMediaStore.VIDEO, 30_000_000, 40);
        File backup = store.add(new File(root, "Backup/phone.bak"), TestMediaStore.OTHER, 12_000_000, 5);
        store.add(new File(root, "Documents/note.txt"), TestMediaStore.OTHER, 2_000, 5);
        store.add(new File(root, "Pictures/Screenshots/shot.png"), TestMediaStore.IMAGE, 500, 1);
        store.add(new File(root, "DCIM/Camera/old.jpg"), TestMediaStore.IMAGE, 700, 60);
        store.add(new File(root, "DCIM/Camera/new.jpg"), TestMediaStore.IMAGE, 900, 1);
        store.add(new File(root, "Movies/new.mp4"), TestMediaStore.VIDEO, 5_000, 1);

        // each picker shows only its own files: the photo grids are told apart by the selected size
        assertEquals(Arrays.asList("film.mkv"), Screens.texts(open(FileCategory.VideoTwoWeekAgo).findViewById(R.id.reclycle_view), R.id.file_name));
        assertEquals("Delete (" + FileSizeFormatter.format(500, 1) + ")", selectAll(open(FileCategory.PhotoScreenShort)).getText().toString());
        assertEquals("Delete (" + FileSizeFormatter.format(700, 1) + ")", selectAll(open(FileCategory.PhotoOneMonthAgo)).getText().toString());

        FileSelectDeleteActivity activity = open(FileCategory.BigFie);
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("film.mkv", "phone.bak"), Screens.texts(list, R.id.file_name));
        assertEquals(DateUtils.formatDateTime(backup.lastModified()), Screens.texts(list, R.id.modified_time).get(1));

        TextView delete = selectAll(activity);
        assertEquals("Delete (" + FileSizeFormatter.format(42_000_000, 1) + ")", delete.getText().toString());
        delete.performClick();
        Screens.confirmLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(movie.exists());
        assertFalse(backup.exists());
        assertTrue(activity.findViewById(R.id.empty_view).isShown());

        activity.onBackPressed();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpaceCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(42_000_000L, result.getLongExtra("extra_key_clean_num", 0));
        SpaceCleanResultActivity shown = Robolectric.buildActivity(SpaceCleanResultActivity.class, result).setup().get();
        assertEquals(FileSizeFormatter.format(42_000_000, 1),
                ((TextView) shown.findViewById(R.id.trash_cleaning_size)).getText().toString());
    }

    private static FileSelectDeleteActivity open(FileCategory category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectDeleteActivity.class)
                .putExtra("extras_file_type", category);
        return Robolectric.buildActivity(FileSelectDeleteActivity.class, intent).setup().get();
    }

    /** Ticks "select all" and returns the delete button, which shows the selected size. */
    private static TextView selectAll(FileSelectDeleteActivity activity) {
        activity.findViewById(R.id.select_all_checkbox).performClick();
        return activity.findViewById(R.id.detele_file_btn);
    }
}
