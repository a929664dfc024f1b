package com.ralrobex.boost.file.ui.optimal;

import static com.common.mm.lib.boost.process.ProcessManagerTest.KillRecorder.killed;
import static com.common.mm.lib.boost.process.ProcessManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.common.mm.lib.cachedb.ModuleCache;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.clean.util.TrashSizeTracker;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.module.optimal.OptimalChecker;
import com.ralrobex.boost.file.ui.boost.BoostActivityTest;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessManagerTest.KillRecorder.class)
public class OptimalTest {

    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        ProcessManagerTest.resetSingletons();
    }

    static String resultText(Activity dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId).findViewById(R.id.optimal_result)).getText().toString();
    }

    @Test
    public void checkerOpensTheDialogWithTheSizeItsScanFound() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File log = Statics.file(new File(Environment.getExternalStorageDirectory(), "Download/old.log"), 80L * 1024 * 1024);
        File tmp = new File(log.getParentFile(), "upload.tmp");
        File kept = new File(log.getParentFile(), "notes.txt");
        assertTrue(tmp.createNewFile() && kept.createNewFile());
        // The cloud opens the offer an hour after the first config fetch, which was two hours ago.
        new ModuleCache(app, "cloud_manager_config").putLong("outside_optimal", "open_funtion_hour", 1);
        PrefsHelper.putLong("first_get_cloud_success_time", System.currentTimeMillis() - 2 * 3600000L);

        // CoreService creates this on the main thread before any check runs.
        com.ralrobex.boost.file.helper.homerecent.HomeRecentManager.getInstance(app);
        OptimalChecker.checkAndShow(app);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OptimalDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("params_type", -1));
        long size = intent.getLongExtra("params_opt_size", 0);
        assertEquals(TrashSizeTracker.getInstance().totalSize, size);
        assertTrue(size >= log.length());

        Activity dialog = Robolectric.buildActivity(OptimalDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(resultText(dialog, R.id.opt_clean_view).contains(FileSizeFormatter.formatSize(size)));
        // The clean deletes what that scan found, and only that.
        waitFor(() -> !log.exists() && !tmp.exists());
        assertTrue(kept.exists());

        // Within the check interval nothing is offered again.
        OptimalChecker.checkAndShow(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void boostDialogStopsTheBackgroundApps() throws Exception {
        final BoostProcessManager manager = BoostActivityTest.connect(app);
        manager.refresh();
        waitFor(() -> manager.getTotalProcessMemory() > 0);
        long total = manager.getTotalProcessMemory();

        Intent intent = new Intent(app, OptimalDialogActivity.class)
                .putExtra("params_type", 1).putExtra("params_opt_size", total);
        Activity dialog = Robolectric.buildActivity(OptimalDialogActivity.class, intent).setup().get();
        waitFor(() -> killed.size() >= 2);
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")), new HashSet<>(killed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(resultText(dialog, R.id.opt_boost_view).contains(FileSizeFormatter.formatSize(total)));
    }
}
