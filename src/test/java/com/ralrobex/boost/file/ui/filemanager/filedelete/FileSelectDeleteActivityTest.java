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

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectDeleteActivity.class)
                .putExtra("extras_file_type", FileCategory.BigFie);
        FileSelectDeleteActivity activity = Robolectric.buildActivity(FileSelectDeleteActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("film.mkv", "phone.bak"), Screens.texts(list, R.id.file_name));

        activity.findViewById(R.id.select_all_checkbox).performClick();
        TextView delete = activity.findViewById(R.id.detele_file_btn);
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
}
