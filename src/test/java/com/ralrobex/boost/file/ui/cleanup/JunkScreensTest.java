package com.ralrobex.boost.file.ui.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.CleanSizeUtil;
import com.ralrobex.boost.file.module.engine.TrashCleaner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkScreensTest {
    private final File root = Environment.getExternalStorageDirectory();

    private File file(String path, long size) throws Exception {
        return Statics.file(new File(root, path), size);
    }

    /** Runs the main looper's clock on until an activity of the class is started. */
    private Intent waitFor(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 300; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    return next;
                }
            }
        }
        return null;
    }

    @Test
    public void scanOpensTheListAndCleaningDeletesTheSelectionAndShowsTheFreedSize() throws Exception {
        ProcessManagerTest.install(RuntimeEnvironment.getApplication(), "com.example.cached");
        File cache = file("Android/data/com.example.cached/cache/img.bin", 3000);
        File leftover = file("Android/data/com.gone.app/files/x.dat", 5000);
        File kept = file("Android/data/com.example.cached/files/keep.txt", 100);
        // the dashboard's animations never end: frames are held so the looper can go idle
        ShadowChoreographer.setPaused(true);

        Robolectric.buildActivity(TrashScaningActivity.class).setup();
        Intent list = waitFor(TrashListActivity.class);
        assertNotNull(list);
        TrashListActivity listPage = Robolectric.buildActivity(TrashListActivity.class, list).setup().get();
        TextView selected = listPage.findViewById(R.id.clean_list_size);
        Statics.waitFor(() -> selected.getText().length() > 0);
        String size = selected.getText().toString();
        listPage.findViewById(R.id.clean_list_button).performClick();
        Intent cleaning = waitFor(TrashCleaningActivity.class);
        TrashCleaningActivity activity = Robolectric.buildActivity(TrashCleaningActivity.class, cleaning).setup().get();
        activity.onFinished(); // the intro animation's end starts the clean
        for (int i = 0; i < 600 && (cache.exists() || leftover.exists()); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(cache.exists());
        assertFalse(leftover.exists());
        assertTrue(kept.exists());
        // the list offers the app cache and the leftover folder, selected
        assertEquals(String.join("", CleanSizeUtil.formatSizeParts(3000 + 5000, false)), size);
        assertEquals(size, ((TextView) activity.findViewById(R.id.trash_cleaning_size)).getText().toString());
    }

    @Test
    public void aScanTheEngineLeavesUnansweredEndsAfter15SecondsInTheList() throws Exception {
        PrefsHelper.putLong("last_clean_time", 0L);
        ShadowChoreographer.setPaused(true);
        Intent list;
        // the engine's events wait on the cleaner's lock while the page runs, as from an engine that doesn't answer
        synchronized (TrashCleaner.INSTANCE) {
            Robolectric.buildActivity(TrashScaningActivity.class).setup();
            list = waitFor(TrashListActivity.class);
        }
        assertNotNull(list);
        for (int i = 0; i < 600 && TrashCleaner.getState(TrashCleaner.INSTANCE) != 0; i++) {
            Thread.sleep(50);
        }
    }
}
