package com.ralrobex.boost.file.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;

import com.common.mm.lib.cachedb.ModuleCache;
import com.prirara.sdk.ConsentActivity;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.Statics;
import com.ralrobex.boost.file.quickgame.QuickGameActivity;
import com.ralrobex.boost.file.ui.charge.GuideChargeDialog;
import com.ralrobex.boost.file.ui.main.fragment.clean.CleanFragment;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreFragment;
import com.ralrobex.boost.file.ui.main.fragment.tools.ToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainActivityTest {

    @Test
    public void showsCleanToolsAndMoreTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        assertTrue(adapter.getItem(0) instanceof CleanFragment);
        assertTrue(adapter.getItem(1) instanceof ToolsFragment);
        assertTrue(adapter.getItem(2) instanceof MoreFragment);
        // the toolbar: the logo, and the title of the tab shown
        Toolbar toolbar = main.findViewById(R.id.base_toolbar);
        assertNotNull(toolbar.getLogo());
        pager.setCurrentItem(1);
        assertEquals(main.getString(R.string.tools), toolbar.getTitle().toString());
        pager.setCurrentItem(2);
        assertEquals(main.getString(R.string.more).toUpperCase(), toolbar.getTitle().toString());
        pager.setCurrentItem(0);
        assertEquals(main.getString(R.string.app_name).toUpperCase(), toolbar.getTitle().toString());

        // the quick-game button of the toolbar opens the game list and drops its red dot
        View game = MenuItemCompat.getActionView(shadowOf(main).getOptionsMenu().findItem(R.id.menu_quick_game));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        game.performClick();
        assertEquals(QuickGameActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, game.findViewById(R.id.iv_red).getVisibility());
    }

    @Test
    public void fromChargePushOpensTheChargeGuide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from_which", 1);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !GuideChargeDialog.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName()));
        assertEquals(1, started.getIntExtra("from_which", -1));
    }

    @Test
    public void anAustrianUserIsAskedForConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("at");
        Robolectric.buildActivity(MainActivity.class).setup();
        Statics.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && i.getComponent() != null
                    && ConsentActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @Test
    public void backWithTheExitAdSwitchedOnClosesMain() {
        // the cloud config switches the exit ad on; the ad networks (stand-ins) have no ad for it
        new ModuleCache(RuntimeEnvironment.getApplication(), "cloud_manager_config")
                .putString("insert_ad", "exit_app_insert_ad", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
