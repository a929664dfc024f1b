package com.ralrobex.boost.file.ui.filemanager.filesearch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.media.query.RxImmediate;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSearchActivityTest {

    @Test
    public void typedWordListsMatchingFilesBySizeWithTheWordHighlighted() throws Exception {
        RxImmediate.install();
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        store.add(new File(root, "Documents/tax-report.pdf"), TestMediaStore.OTHER, 1000, 3);
        store.add(new File(root, "Download/Report-2025.zip"), TestMediaStore.OTHER, 9000, 1);
        store.add(new File(root, "Music/song.mp3"), TestMediaStore.AUDIO, 4000, 0);

        FileSearchActivity activity = Robolectric.buildActivity(FileSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input_et);
        input.setText("report");

        RecyclerView list = activity.findViewById(R.id.reclycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name);
        assertEquals("Report-2025.zip", first.getText().toString());
        Spanned shown = (Spanned) first.getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, shown.getSpanStart(spans[0]));
        assertEquals(6, shown.getSpanEnd(spans[0]));
        assertEquals(java.util.Arrays.asList(FileSizeFormatter.format(9000, 1), FileSizeFormatter.format(1000, 1)),
                com.ralrobex.boost.file.module.media.query.Screens.texts(list, R.id.file_size));
    }
}
