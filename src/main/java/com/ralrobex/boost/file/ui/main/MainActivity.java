/*
 * Hosts the home screen, where the three fragments built in initFragments sit in a ViewPager bound
 * to a TabLayout whose tabs use custom views from MainPagerAdapter. onCreate builds the fragment
 * and icon lists before initTabs, because the adapter reads both. It then reads the launch intent,
 * asks for permission, reports stats, prefetches ad groups, schedules a guide check and starts a
 * background consent check. Each page change drives the toolbar title, a bounce on the tab icon,
 * stats and the visibility of the first options menu item, using the menu saved in
 * onPrepareOptionsMenu. Pressing back may show an exit ad at most once per activity instance, and
 * that ad is released in onDestroy.
 */
package com.ralrobex.boost.file.ui.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.EventLogger;
import com.ralrobex.boost.file.lockscreen.ScreenStateManager;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.quickgame.QuickGameActionProvider;
import com.ralrobex.boost.file.stats.EventTracker;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.main.fragment.clean.CleanFragment;
import com.ralrobex.boost.file.ui.main.fragment.more.MoreFragment;
import com.ralrobex.boost.file.ui.main.fragment.tools.ToolsFragment;
import com.ralrobex.boost.file.util.DelayedRunner;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.sdk.ConsentManager;
import com.meldabex.adv.help.AdvDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab icons and pages are parallel lists indexed by tab position; if their sizes differ, the
     * adapter reports zero pages.
     */
    private List<Integer> tabIconIds;
    private List<Fragment> fragments;
    private QuickGameActionProvider quickGameProvider;
    private Menu optionsMenu;

    /**
     * Launch source taken from the "from_which" extra; it is -1 when the extra is absent and 1 for
     * the charge-monitor guide push.
     */
    private int fromWhich = -1;

    private DelayedRunner taskRunner;

    private IContract.IAdvView exitAdView;
    /**
     * Turns true only after an exit ad was actually shown, so later back presses in this instance
     * do not load another.
     */
    private boolean exitAdShown;

    /**
     * Left empty; all setup for this screen happens in onCreate.
     */
    @Override
    protected void onInitialize() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // 设置活动栏图标
        setToolbarIcon(R.mipmap.ic_logo);

        // Must run before initTabs, which passes both lists to the adapter.
        initFragments();
        initTabs();

        // Handles the launching intent here, and onNewIntent handles any intent delivered later to
        // this instance.
        handleIntent(getIntent());

        // 检查权限
        requestPermission((granted, shouldShow, deny) -> {
            // The denial handler runs only when permission was not granted, shouldShow is true and
            // deny is false; every other combination is ignored.
            if (!granted && shouldShow && !deny) {
                onPermissionDenied();
            }
        }, false);

        // 统计
        StatsReporter.report("home_show");
        EventLogger.incrementCounter(20001);
        requestAds();

        // The runner delays the lock-screen guide check by 2000 ms, so it fires two seconds after
        // creation.
        taskRunner = new DelayedRunner();
        taskRunner.postDelayed(() -> {ScreenStateManager.getInstance().showGuideIfNeeded();}, 2000L);

        // 后台检查是否需要弹出同意框
        startBackgroundCheck();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * When fromWhich is 1, opens the charge guide and reports the push click; any other value does
     * nothing.
     */
    private void handleIntent(Intent intent) {
        // 1 表示从充电监控引导推送进入
        if (intent != null) {
            fromWhich = intent.getIntExtra("from_which", -1);
        }

        if (fromWhich == 1) {
            Navigator.openGuideCharge(this, 1);
            StatsReporter.report("charge_monitor_guide_push_click");
        }
    }

    /**
     * Starts requests for four ad groups up front; 1426 is the same group id that loadExitAd later
     * reads.
     */
    private void requestAds() {
        AdvDataHelper.getInstance().beginRequestAdvGroup(1394);
        AdvDataHelper.getInstance().beginRequestAdvGroup(1395);
        AdvDataHelper.getInstance().beginRequestAdvGroup(1396);
        AdvDataHelper.getInstance().beginRequestAdvGroup(1426);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an exit ad that was actually fetched needs releasing.
        if(exitAdView != null){
            exitAdView.destroyAd();
        }

    }

    @Override
    public void onBackPressed() {
        // 退出广告
        showExitAd();

        super.onBackPressed();
    }

    /**
     * 弹窗同意
     */
    private void startBackgroundCheck() {
        // The consent check runs on a worker thread, while the dialog is posted through the
        // ViewPager so it is shown on the main thread; viewPager is already set because initTabs
        // runs earlier in onCreate.
        new Thread() {
            @Override
            public void run() {
                if(ConsentManager.INSTANCE.checkConsent(context)){
                    // 在主线程展示
                    StatsReporter.report("g_show");
                    viewPager.post(()-> ConsentManager.INSTANCE.showConsentDialog(context));
                }
            }
        }.start();

    }



    /**
     * List order fixes tab order: index 0, 1 and 2 pair each icon with its fragment, and the tab
     * listeners depend on these positions.
     */
    private void initFragments() {
        this.tabIconIds = new ArrayList<>();
        this.tabIconIds.add(R.drawable.selector_main_home);
        tabIconIds.add(R.drawable.selector_main_tools);
        tabIconIds.add(R.drawable.selector_main_more);

        this.fragments = new ArrayList<>();
        this.fragments.add(CleanFragment.newInstance());
        this.fragments.add(ToolsFragment.newInstance());
        this.fragments.add(MoreFragment.newInstance());
    }

    private void initTabs() {
        this.tabLayout = findViewById(R.id.tab_layout);
        this.viewPager = findViewById(R.id.viewpager);

        final MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), this.tabIconIds, this.fragments);
        // A limit of 2 with three pages keeps every page view attached, so swiping between tabs
        // never rebuilds a page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the tools tab (index 1) hides its red point and stores the click under
                // the prefs key MainPagerAdapter checks, so the point stays hidden when tabs are
                // rebuilt.
                if (tab == tabLayout.getTabAt(1)) {
                    MainPagerAdapter.TabViewHolder tabHolder = adapter.getTabView(1);
                    if (tabHolder.isRedPointVisible()) {
                        tabHolder.setRedPointVisibility(View.GONE);
                    }
                    PrefsHelper.putBoolean("main_tool_redpoint_click", true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Order on each page change: bounce the icon, set the title and stats for that
                // page, then sync the menu. The tools page also starts a request for ad group
                // 1450.
                View icon = adapter.getTabView(position).tabView;
                animateTabIcon(icon);
                if (position == 0) {
                    setToolbarTitle(getResources().getString(R.string.app_name).toUpperCase());
                } else if (position == 1) {
                    EventTracker.trackEvent(context, "afe_00004", "tool_show");
                    StatsReporter.report("tool_show");
                    setToolbarTitle(R.string.tools);
                    AdvDataHelper.getInstance().beginRequestAdvGroup(1450);
                } else if (position == 2) {
                    EventTracker.trackEvent(context, "afe_00005", "more_show");
                    StatsReporter.report("more_show");
                    setToolbarTitle(getResources().getString(R.string.more).toUpperCase());
                }
                updateMenuVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must follow setupWithViewPager, which rebuilds the tabs from the adapter and would drop
        // custom views set earlier; the cached views are the ones the listeners update.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i).tabView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the boost process manager each time the screen returns to the foreground.
        BoostProcessManager.getInstance(getApplication()).refresh();
    }

    private void animateTabIcon(View v) {
        // Only the animated fraction is used, over 250 ms: scale climbs from 1 to 1.2 by the
        // midpoint and falls back to 1. For example, fraction 0.25 gives 1 + 0.5 × 0.2 = 1.1, 0.75
        // gives 1 + (0.25 / 0.5) × 0.2 = 1.1, and 1.0 gives 1.0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 250);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction < 0.5) {
                    float scale = 1f + (fraction / 0.5F) * 0.2f;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else {
                    float scale = 1f + ((0.5F - (fraction - 0.5F)) / 0.5F) * 0.2f;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.game_menu, menu);

        final MenuItem quickGameItem = menu.findItem(R.id.menu_quick_game);
        // The provider comes from the menu_quick_game item in game_menu and receives the shared
        // no-op listener.
        quickGameProvider = (QuickGameActionProvider) MenuItemCompat.getActionProvider(quickGameItem);
        quickGameProvider.setOnClickListener(EmptyQuickGameListener.INSTANCE);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stores the menu for updateMenuVisibility; it stays null until the menu is first
        // prepared, and that method checks for null.
        optionsMenu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    private void updateMenuVisibility() {
        // Only the first menu item changes: visible and enabled on page 0, hidden and disabled on
        // every other page.
        int onItem = viewPager.getCurrentItem();

        if (onItem == 0) {
            if (optionsMenu != null && optionsMenu.getItem(0) != null) {
                optionsMenu.getItem(0).setVisible(true);
                optionsMenu.getItem(0).setEnabled(true);
            }
        } else {
            if (optionsMenu != null && optionsMenu.getItem(0) != null) {
                optionsMenu.getItem(0).setVisible(false);
                optionsMenu.getItem(0).setEnabled(false);
            }
        }
    }

    private void showExitAd() {
        // The exit ad is shown only when remote config insert_ad / exit_app_insert_ad equals 1;
        // the default of 0 keeps it off.
        boolean isShow = ConfigManager.getInstance().getInt("insert_ad", "exit_app_insert_ad", 0) == 1;

        if (isShow && !exitAdShown) {
            loadExitAd();
        }
    }

    /**
     * 载入退出广告
     * @return 加载成功与否
     */
    private boolean loadExitAd() {
        // Fetches a new card view on every attempt and shows it only if it is active; exitAdShown
        // flips only on success, so a failed attempt is retried on the next back press.
        exitAdView = MagicAds.getAdCardView(getApplicationContext(), 1426, AdvCardType.TYPE_ADV_NORMAL, null);
        if (exitAdView != null && exitAdView.isActiveAd()) {
            exitAdView.showAd();
            exitAdShown = true;
            return true;
        }
        return false;
    }
}
