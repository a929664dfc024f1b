package com.ralrobex.boost.file.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.base.monitor.LifecycleRegistrar;
import com.ralrobex.boost.file.base.monitor.ProcessMonitorManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.ui.floatview.FloatWindowHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingActivityTest {

    @Test
    public void notificationSwitchShowsAndKeepsItsState() {
        PrefsHelper.putBoolean("setting_notification_switch", false);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat sw = settings.findViewById(R.id.notification_switch);
        assertFalse(sw.isChecked());
        sw.setChecked(true);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.notification_switch)).isChecked());
    }

    @Test
    public void floatSwitchAddsAndRemovesTheFloatWindowThroughCoreService() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
        Statics.clear(HomeRecentManager.class, "instance");
        Statics.clear(LifecycleRegistrar.class, "instance");
        Statics.clear(ProcessMonitorManager.class, "instance");
        ServiceController<CoreService> core = Robolectric.buildService(CoreService.class).create();
        for (String action : new String[]{"com.ralrobex.boost.file.floatview.SERVICER",
                "com.ralrobex.boost.fileservice.INTERNAL_CONTROL"}) {
            Intent intent = new Intent(action).setClass(app, CoreService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), core.get().onBind(intent));
        }
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat sw = settings.findViewById(R.id.float_widget_switch);
        assertFalse(sw.isChecked());

        sw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.getBoolean("fv_enabled", false));
        assertEquals(1, floatWindows(app));

        // "launcher only" (usage access held) keeps the widget on, in the launcher mode
        ((SwitchCompat) settings.findViewById(R.id.show_launcher_switch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PrefsHelper.getInt("fv_mode", 2));
        assertTrue(sw.isChecked());

        sw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsHelper.getBoolean("fv_enabled", true));
        assertEquals(0, floatWindows(app));
        // leaving the screen lets go of both of its service connections
        int bound = shadowOf(app).getBoundServiceConnections().size();
        screen.destroy();
        assertEquals(bound - 2, shadowOf(app).getBoundServiceConnections().size());
        core.destroy();
    }

    private static int floatWindows(Context context) {
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        int n = 0;
        for (View view : wm.getViews()) {
            n += view instanceof FloatWindowHost ? 1 : 0;
        }
        return n;
    }
}
