package com.ralrobex.boost.file.ui.phonehandset;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpatialAnalysisActivityTest {

    @Test
    public void chartLegendShowsFreeAppsMediaAndTheRestOfTheTotal() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(root, 250000, 100000, 100000); // 4096-byte blocks
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        long total = 250000L * 4096, free = 100000L * 4096;
        store.add(new File(root, "Movies/clip.mp4"), TestMediaStore.VIDEO, 50_000_000, 0);
        store.add(new File(root, "Music/song.mp3"), TestMediaStore.AUDIO, 7_000_000, 0);
        store.add(new File(root, "DCIM/a.jpg"), TestMediaStore.IMAGE, 2_000_000, 0);
        store.add(new File(root, "Pictures/b.jpg"), TestMediaStore.IMAGE, 3_000_000, 0); // photos of two folders

        Application app = RuntimeEnvironment.getApplication();
        PhoneHandSetActivityTest.installGame(app, 80_000_000);

        SpatialAnalysisActivity activity = Robolectric.buildActivity(SpatialAnalysisActivity.class).setup().get();
        RecyclerView legend = activity.findViewById(R.id.spatia_analysis_recycler_view);
        Statics.waitFor(() -> legend.getAdapter() != null);
        legend.measure(0, 0);
        legend.layout(0, 0, 1080, 1920);

        Map<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < legend.getAdapter().getItemCount(); i++) {
            android.view.View row = legend.findViewHolderForAdapterPosition(i).itemView;
            shown.put(((TextView) row.findViewById(R.id.spatial_type_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.spatial_value)).getText().toString());
        }
        // the app under test is installed too
        long apps = 80_000_000 + new File(app.getApplicationInfo().sourceDir).length();
        long other = total - free - apps - 50_000_000 - 7_000_000 - 5_000_000;
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Free", FileSizeFormatter.formatSize(free, 1));
        expected.put("Apps", FileSizeFormatter.formatSize(apps, 1));
        expected.put("Videos", FileSizeFormatter.formatSize(50_000_000, 1));
        expected.put("Audio", FileSizeFormatter.formatSize(7_000_000, 1));
        expected.put("Photos", FileSizeFormatter.formatSize(5_000_000, 1));
        expected.put("Other", FileSizeFormatter.formatSize(other, 1));
        assertEquals(expected, shown);
        assertEquals("Free: " + FileSizeFormatter.format(free, 1),
                ((TextView) activity.findViewById(R.id.handset_surplus_tv)).getText().toString());
    }
}
