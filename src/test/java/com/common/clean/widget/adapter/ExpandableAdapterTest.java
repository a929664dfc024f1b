package com.common.clean.widget.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.common.clean.widget.holder.ExpandableViewHolder;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.Screens;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.filemanager.category.CategoryActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpandableAdapterTest {

    @Test
    public void tappingADateGroupFoldsAndUnfoldsItsFiles() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "Documents/notes.pdf"), TestMediaStore.OTHER, 1000, 0);
        store.add(new File(root, "Documents/plan.docx"), TestMediaStore.OTHER, 5000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("extras_file_type", FileCategory.Doc);
        RecyclerView list = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get()
                .findViewById(R.id.reclycle_view);
        assertEquals(Arrays.asList("plan.docx", "notes.pdf"), Screens.texts(list, R.id.file_name));

        group(list).performClick();
        assertEquals(Collections.emptyList(), Screens.texts(list, R.id.file_name));
        group(list).performClick();
        assertEquals(Arrays.asList("plan.docx", "notes.pdf"), Screens.texts(list, R.id.file_name));
    }

    private static android.view.View group(RecyclerView list) {
        Screens.laidOut(list);
        return ((ExpandableViewHolder) list.findViewHolderForAdapterPosition(0)).groupContainer;
    }
}
