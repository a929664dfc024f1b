/*
 * Shows a list of quick-game sections built from three inputs arriving in any order:
 * QuickGameLoader's onSuccess/onError callbacks, the recently played list from RecentGameCache,
 * and EventBus AdvEvent posts for ad group 1415. Each input appends QuickGameGroup entries to
 * sections, re-sorts it by type and calls notifyDataSetChanged. The ViewFlipper shows child 1 once
 * sections exist and child 2 on error or an empty result. The retry view resets it to child 0. A
 * tap opens the game URL in WebActivity, may show the 1416 interstitial at once and the 1417 one
 * on the next onResume, and puts the game at the front of the type 3 Recently Played section.
 */
package com.ralrobex.boost.file.quickgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ViewFlipper;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.web.WebActivity;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.eventbus.AdvEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QuickGameActivity extends BaseActivity implements GameListAdapter.ItemClickListener,
        QuickGameLoader.LoadCallback {

    private RecyclerView recyclerView;
    private GameListAdapter adapter;
    private ViewFlipper flipper;
    private View networkErrorView;
    /**
     * Handed to GameListAdapter in initViews. It is appended to by onSuccess, onAdvEvent and
     * onItemClick, and is re-sorted by type after each change.
     */
    private List<QuickGameGroup> sections = new ArrayList<QuickGameGroup>();
    /**
     * Each tap sets this flag, and onResume clears it with getAndSet(false). The 1417 interstitial
     * is therefore tried at most once per resume, however many taps came before.
     */
    private final AtomicBoolean pendingAfterGameAd = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_game);
        // Registered before requestAds, so an AdvEvent posted while the ad request runs is not
        // missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
        requestAds();
        StatsReporter.report("home_game");

    }

    /**
     * Each ad group is requested only when its GameAdPolicy check passes. showInsertAd repeats the
     * due checks before showing, because time passes between request and tap.
     */
    private void requestAds() {
        if (GameAdPolicy.canShowGameAd(mContext)) {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1415);
        }
        if (GameAdPolicy.isBeforeGameAdDue(mContext)) {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1416);
        }
        if (GameAdPolicy.isAfterGameAdDue(mContext)) {
            AdvDataHelper.getInstance().beginRequestAdvGroup(1417);
        }
    }

    private void initViews() {
        flipper = (ViewFlipper) findViewById(R.id.quick_game_flipper);
        recyclerView = (RecyclerView) findViewById(R.id.quick_game_recyclerView);
        adapter = new GameListAdapter(getApplicationContext(), sections);
        if (adapter != null) {
            adapter.setClickListener(this);
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,
                    false));
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new QuickGameItemDecoration());
        }

        // Retry
        networkErrorView = findViewById(R.id.networkError);
        if (networkErrorView != null) {
            networkErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Moves back to child 0 before reloading; onSuccess or onError then switch to
                    // 1 or 2.
                    if (flipper != null) {
                        flipper.setDisplayedChild(0);
                    }
                    loadData();
                }

            });
        }

        loadData();
    }

    public final void loadData() {
        QuickGameLoader.loadGameList(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAfterGameAd.getAndSet(false)) {
            showInsertAd(1417);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.destroyAd();
        }
    }

    @Override
    public void onItemClick(int type, Source2 source) {
        StatsReporter.report("home_game_click");
        // The current time is stamped before anything else, so the recent-list sort and
        // RecentGameCache both see this tap's time.
        source.setClickTime(System.currentTimeMillis());
        openBrowser(source);
        // Set after startActivity, so the onResume that follows the return from WebActivity tries
        // the 1417 interstitial.
        pendingAfterGameAd.set(true);
        showInsertAd(1416);

        // Ad items (type 2) are not recorded as recently played
        switch (type) {
            case 1:
            case 3:
            case 4:
                break;
            default:
                return;
        }

        // Searches for the first type 3 section. A new one is created below only when this search
        // finds nothing.
        QuickGameGroup game = null;
        Iterator<QuickGameGroup> groupIterator = sections.iterator();
        while (groupIterator.hasNext()) {
            QuickGameGroup group = groupIterator.next();
            if (group.getType() == 3) {
                game = group;
                break;
            }
        }

        if (game != null) {
            Source2 same = null;
            if (game.getItems() != null) {
                Iterator<Source2> iterator = game.getItems().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Source2 r = iterator.next();
                    // Intrinsics.areEqual treats two null ids as equal, so any id-less game
                    // matches the first id-less entry.
                    if (kotlin.jvm.internal.Intrinsics.areEqual((Object) r.getAdid(), (Object) source.getAdid())) {
                        same = r;
                        break;
                    }

                }
            }

            // Reusing the matching entry keeps one row per id. Its time becomes this tap's time,
            // and the PlayTimeComparator sort below moves it to index 0.
            if (same != null) {
                same.setClickTime(source.getClickTime());
            }

            // A game not yet listed goes in at index 0, since it is already the newest, so no sort
            // is needed.
            if (same == null) {
                if (game.getItems() != null) {
                    game.getItems().add(0, source);
                }

                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
            } else {
                if (game.getItems() != null && game.getItems().size() > 1) {
                    kotlin.collections.CollectionsKt.sortWith(game.getItems(), (Comparator) (new PlayTimeComparator()));
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }

            }

        } else {
            // With no recent section yet, one is created holding only this game. The sort by type
            // puts type 3 after types 1 and 2 and before 4.
            List<Source2> list = new ArrayList<Source2>();
            list.add(source);
            sections.add(new QuickGameGroup(3, "Recently Played", list));
            if (sections.size() > 1) {
                kotlin.collections.CollectionsKt.sortWith(sections, (Comparator) (new RecentSectionComparator()));
            }
            if (adapter != null) {

                adapter.notifyDataSetChanged();
            }

        }

        RecentGameCache recentGameCache = RecentGameCache.INSTANCE;
        Context mContext = this.mContext;
        // Persisted after the in-memory update. onSuccess rebuilds the section from
        // getRecentlyPlayed on this same cache.
        recentGameCache.addRecentGame(mContext, source);
    }

    private void openBrowser(Source2 source) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("keyUrl", source.getOpenUrl());
        startActivity(intent);
    }


    /**
     * 显示插页广告
     */
    private void showInsertAd(int adId) {
        // Only 1416 and 1417 do anything, and each shows only if its policy is still due and
        // MagicAds returns an active view.
        switch (adId) {

            case 1416: {
                if (GameAdPolicy.isBeforeGameAdDue(mContext)) {
                    IContract.IAdvView<AdvData, AdvCardConfig> iAdvView = MagicAds.getAdCardView(mContext, adId, null, null);
                    if (iAdvView != null && iAdvView.isActiveAd()) {
                        iAdvView.showAd();
                        // The count and last-show time are written only after showAd, so a missing
                        // or inactive ad is not counted.
                        int showTimes = PrefsHelper.getInt2("before_game_insert_adv_show_times", 0);
                        PrefsHelper.putInt("before_game_insert_adv_show_times", showTimes + 1);
                        PrefsHelper.putLong("before_game_insert_adv_show_time", System.currentTimeMillis());
                    }
                }
                break;
            }

            case 1417: {
                if (GameAdPolicy.isAfterGameAdDue(mContext)) {
                    IContract.IAdvView<AdvData, AdvCardConfig> iAdvView = MagicAds.getAdCardView(mContext, adId, null, null);
                    if (iAdvView != null && iAdvView.isActiveAd()) {
                        iAdvView.showAd();
                        int showTimes = PrefsHelper.getInt2("after_game_insert_adv_show_times ", 0);
                        PrefsHelper.putInt("after_game_insert_adv_show_times ", showTimes + 1);
                        PrefsHelper.putLong("after_game_insert_adv_show_time ", System.currentTimeMillis());
                    }
                }
                break;
            }
            default: {

                break;
            }
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAdvEvent(AdvEvent event) {
        // Only group 1415 is handled. Its first AdvData, if any, becomes a type 2 section sorted
        // into place by SectionTypeComparator.
        if (event.getMid() == 1415) {
            List<AdvData> advData = AdvDataHelper.getInstance().getAdvData(mContext, event.getMid());
            AdvData advData2 = kotlin.collections.CollectionsKt.firstOrNull(advData);

            if (advData2 != null) {
                sections.add(new QuickGameGroup(2, "", advData2));

                if (sections.size() > 1) {
                    kotlin.collections.CollectionsKt.sortWith(sections, (Comparator) (new SectionTypeComparator()));
                }
                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }
                if (flipper != null) {
                    // Switching to child 1 here means the list can appear with only the ad
                    // section, before onSuccess adds any games.
                    flipper.setDisplayedChild(1);
                    return;
                }
            }
        }
    }


    @Override
    public void onSuccess(GameWrapper event) {
        boolean data = event.getGame() != null;

        // A response without a game object shows child 2 only if nothing, not even an ad section,
        // is listed yet.
        if (!data) {
            if (sections.isEmpty()) {
                if (flipper != null) {
                    flipper.setDisplayedChild(2);
                }
            }
            return;
        }

        List<QuickGameData> dataList = event.getGame().getItems();
        if (dataList != null) {
            for (QuickGameData item : dataList) {
                Integer pid;
                if (item != null) {
                    pid = item.getPid();
                } else {
                    pid = null;
                }
                // pid 1 yields a type 1 section with only the first source, and pid 2 a type 4
                // section with the whole list. Null items, other pids and empty source lists are
                // skipped.
                if (pid != null && pid == 1) {
                    if (item.getSource() != null && !item.getSource().isEmpty()) {
                        sections.add(new QuickGameGroup(1, "", item.getSource().get(0)));
                    }
                } else if (pid != null && pid == 2) {
                    if (item.getSource() != null && !item.getSource().isEmpty()) {
                        sections.add(new QuickGameGroup(4, "Recommend For You", item.getSource()));
                    }
                }
            }
        }

        RecentGameCache recentGameCache = RecentGameCache.INSTANCE;
        List<Source2> recentlyPlayed = recentGameCache.getRecentlyPlayed(mContext);
        // The recent section is added only when the cache returns a non-empty list, so an empty
        // Recently Played header never appears.
        if (recentlyPlayed != null && !recentlyPlayed.isEmpty()) {
            sections.add(new QuickGameGroup(3, "Recently Played",
                    recentlyPlayed));
        }

        if (!sections.isEmpty()) {
            if (sections.size() > 1) {
                // Sorting by type gives display order 1, 2, 3, 4. For example, an ad section (type
                // 2) added earlier by onAdvEvent ends up after the pid 1 section.
                kotlin.collections.CollectionsKt.sortWith(sections, (Comparator) (new ItemTypeComparator()));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (flipper != null) {
                flipper.setDisplayedChild(1);
            }
        } else {
            if (flipper != null) {
                flipper.setDisplayedChild(2);
            }
        }
    }

    /**
     * Switches to child 2 even when an ad section from onAdvEvent had already made child 1
     * visible.
     */
    @Override
    public void onError(Throwable throwable) {
        // Child 2 holds the retry view.
        if (flipper != null) {
            flipper.setDisplayedChild(2);
        }
    }
}
