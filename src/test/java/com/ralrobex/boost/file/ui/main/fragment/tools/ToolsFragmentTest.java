package com.ralrobex.boost.file.ui.main.fragment.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.module.media.query.TestMediaStore;
import com.ralrobex.boost.file.ui.appmanager.AppManagerActivity;
import com.ralrobex.boost.file.ui.main.MainActivity;

import java.io.File;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ToolsFragmentTest {

    private String count(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_file_num)).getText().toString();
    }

    @Test
    public void tilesShowMediaStoreCounts() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        TestMediaStore store = TestMediaStore.install();
        store.add(new File(root, "Movies/a.mp4"), TestMediaStore.VIDEO, 1024, 0);
        for (String f : new String[] {"DCIM/b.jpg", "DCIM/c.png", "DCIM/d.jpg"}) {
            store.add(new File(root, f), TestMediaStore.IMAGE, 1024, 0);
        }
        store.add(new File(root, "Music/e.mp3"), TestMediaStore.AUDIO, 1024, 0);
        store.add(new File(root, "Music/f.mp3"), TestMediaStore.AUDIO, 1024, 0);
        for (String f : new String[] {"Documents/g.pdf", "Documents/h.txt", "Download/i.apk", "Download/j.zip"}) {
            store.add(new File(root, f), TestMediaStore.OTHER, 1024, 0);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView grid = main.findViewById(R.id.rv_comment_list);
        Statics.waitFor(() -> "3".equals(count(grid, 1)));
        assertEquals("1", count(grid, 0));
        assertEquals("3", count(grid, 1));
        assertEquals("2", count(grid, 2));
        assertEquals("2", count(grid, 3));
        assertEquals("1", count(grid, 4));

        main.findViewById(R.id.rl_program_manage).performClick();
        Intent manager = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(AppManagerActivity.ToSubTab.TAB_UNINSTALL, manager.getSerializableExtra("intent_to_sub_tab"));
    }

    @Test
    public void leavingMainBeforeTheCountsArriveLeavesItsTilesAlone() throws Exception {
        TestMediaStore.install();
        // the counts are read at once; their result waits on the main thread
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
            RecyclerView grid = main.get().findViewById(R.id.rv_comment_list);
            assertEquals(6, grid.getAdapter().getItemCount());
            // back on Main, which reloads the counts, and left again before they arrive
            main.pause().stop().start();
            main.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6, grid.getAdapter().getItemCount());
        } finally {
            RxJavaHooks.reset();
        }
    }
}
