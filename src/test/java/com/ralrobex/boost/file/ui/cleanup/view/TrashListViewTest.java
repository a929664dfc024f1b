package com.ralrobex.boost.file.ui.cleanup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.boost.clearengine.CleanCategory;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.clean.model.CleanupConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrashListViewTest {

    private static TrashInfo item(int type, String label, long size, boolean selected) {
        TrashInfo info = new TrashInfo();
        info.g = type;
        info.a = label;
        info.b = "/sdcard/" + label;
        info.c = size;
        info.e = selected;
        return info;
    }

    private static void clickCheck(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(position, null, list).findViewById(R.id.clear_cb).performClick();
    }

    @Test
    public void checkingRowsSelectsWhatGetsCleanedAndUpdatesTheTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.clean_trash_list_activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.clear_list_main,
                (FrameLayout) activity.findViewById(R.id.act_clean_list_view_container), true);
        Map<CleanCategory, List<TrashInfo>> map = new EnumMap<>(CleanCategory.class);
        TrashInfo cacheA = item(32, "a", 3000, true);
        map.put(CleanCategory.CATE_CACHE, new ArrayList<>(Arrays.asList(cacheA, item(32, "b", 2000, true))));
        TrashInfo big = item(35, "big", 5000, false);
        map.put(CleanCategory.CATE_BIGFILE, new ArrayList<>(Arrays.asList(big)));
        CleanupConfig config = new CleanupConfig(activity);
        config.setTrashMap(map);

        TrashListView view = new TrashListView(activity);
        view.setViewType(1);
        view.setListViewAndListener(root);
        view.setData(config);
        ListView list = (ListView) root.findViewById(R.id.trash_list_view);
        assertEquals(2, list.getAdapter().getCount());

        // expand the cache row and uncheck its first item
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(4, list.getAdapter().getCount());
        clickCheck(list, 1);
        assertFalse(cacheA.e);
        assertEquals(2000, config.getSelectedSize(1));
        assertEquals("2.0KB", ((TextView) activity.findViewById(R.id.clean_list_size)).getText().toString());

        // checking the large-file row selects its items
        clickCheck(list, 3);
        assertTrue(big.e);
        assertEquals(Arrays.asList(map.get(CleanCategory.CATE_CACHE).get(1), big), config.getTrashInfos(1));
        assertTrue(view.hasSelection());
    }
}
