package com.ralrobex.boost.file.ui.filemanager.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;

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
public class CategoryActivityTest {

    @Test
    public void documentsAreListedBySizeAndASelectedOneIsDeleted() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "Documents/small.pdf"), TestMediaStore.OTHER, 1000, 0);
        File big = store.add(new File(root, "Documents/big.docx"), TestMediaStore.OTHER, 5000, 0);
        store.add(new File(root, "Download/photos.zip"), TestMediaStore.OTHER, 9000, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("extras_file_type", FileCategory.Doc);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("big.docx", "small.pdf"), Screens.texts(list, R.id.file_name));

        Screens.row(list, 1).performLongClick();
        Screens.row(list, 1).findViewById(R.id.file_checkbox).performClick();
        activity.findViewById(R.id.detele_file_btn).performClick();
        Screens.confirmLatestDialog();

        assertFalse(big.exists());
        assertTrue(new File(root, "Documents/small.pdf").exists());
        assertEquals(Arrays.asList("small.pdf"), Screens.texts(list, R.id.file_name));
    }
}
