package com.ralrobex.boost.file.ui.cooldown;

import static com.common.mm.lib.boost.process.ProcessManagerTest.KillRecorder.killed;
import static com.common.mm.lib.boost.process.ProcessManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.common.mm.lib.boost.process.ProcessManagerTest;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.ui.cooldown.adapter.AppListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessManagerTest.KillRecorder.class)
public class CoolerTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        killed.clear();
        // Two user apps, one system app and one app the user force-stopped.
        install("com.example.notes", 0);
        install("com.example.maps", 0);
        install("com.example.vendor", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.unused", ApplicationInfo.FLAG_STOPPED);
    }

    void install(String pkg, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    void allowUsageAccess() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    void setUsageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** The list's button bounces for as long as the list shows: from here frames run only as the clock moves. */
    static void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanLeadsToTheListOfUserApps() throws Exception {
        allowUsageAccess();
        Robolectric.buildActivity(CooldownScanActivity.class).setup();
        idle(3);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CooldownListActivity.class.getName(), next.getComponent().getClassName());

        holdFrames();
        final CooldownListActivity list = Robolectric.buildActivity(CooldownListActivity.class, next).setup().get();
        final RecyclerView recycler = list.findViewById(R.id.act_cooldown_recyclerview);
        waitFor(() -> recycler.getAdapter() != null);
        // exactly the two user apps installed for the run, by name
        AppListAdapter adapter = (AppListAdapter) recycler.getAdapter();
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            AppListAdapter.AppViewHolder row = adapter.createAppItem(recycler, 0);
            adapter.bindAppItem(row, i);
            names.add(row.nameView.getText().toString());
        }
        assertEquals(2, adapter.getItemCount());
        assertEquals(new HashSet<>(Arrays.asList("com.example.notes", "com.example.maps")), names);
        assertEquals(app.getString(R.string.cooler_apps, "2"), text(list, R.id.cooldown_list_size));
        // Nothing asks for usage access that is already given.
        assertNull(shadowOf(list).getNextStartedActivity());
        // "Cool down" goes on to the result for the two apps
        list.findViewById(R.id.cooldown_list_button).performClick();
        Intent cool = shadowOf(list).getNextStartedActivity();
        assertEquals(CooldownFinishActivity.class.getName(), cool.getComponent().getClassName());
        assertEquals(2, cool.getIntExtra("cooler_size", 0));
    }

    @Test
    public void coolingIsKeptAndASecondScanSaysAlreadyCool() throws Exception {
        Intent cool = new Intent(app, CooldownFinishActivity.class).putExtra("cooler_size", 2);
        CooldownFinishActivity result = Robolectric.buildActivity(CooldownFinishActivity.class, cool).setup().get();
        idle(6);
        assertEquals(app.getString(R.string.cleaned), text(result, R.id.cooler_status_text));
        assertTrue(System.currentTimeMillis() - PrefsHelper.getLong2("cooler_finish_last_time", 0) < 60000);
        waitFor(() -> killed.size() >= 2);
        assertEquals(new HashSet<>(Arrays.asList("com.example.notes", "com.example.maps")), new HashSet<>(killed));

        CooldownScanActivity scan = Robolectric.buildActivity(CooldownScanActivity.class).setup().get();
        idle(3);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CooldownFinishActivity.class.getName(), next.getComponent().getClassName());
        CooldownFinishActivity again = Robolectric.buildActivity(CooldownFinishActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.cooler_optimized), text(again, R.id.cooler_no_heating));
    }

    @Test
    public void guideAsksForUsageAccessAndGoesBackToTheList() throws Exception {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        holdFrames();
        CooldownListActivity list = Robolectric.buildActivity(CooldownListActivity.class).setup().get();
        Intent guideIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(CoolGuideUsageActivity.class.getName(), guideIntent.getComponent().getClassName());

        CoolGuideUsageActivity guide = Robolectric.buildActivity(CoolGuideUsageActivity.class, guideIntent).setup().get();
        ((CompoundButton) guide.findViewById(R.id.do_not_show_again)).setChecked(true);
        guide.findViewById(R.id.allow).performClick();
        ShadowActivity.IntentForResult request = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());

        allowUsageAccess();
        shadowOf(guide).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertEquals(CooldownListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(guide.isFinishing());
        assertTrue(PrefsHelper.getBoolean2("key_do_not_show_again", false));
    }
}
