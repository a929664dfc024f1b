/*
 * Serves pages for the main ViewPager from two parallel lists and builds each tab's custom view
 * lazily, caching it by position. Because of the cache, MainActivity and its tab listeners all
 * work on the same view holder for a given tab. The tools tab (position 1) shows a red point only
 * when prefs say quick game was clicked and its red point has not been.
 */
package com.ralrobex.boost.file.ui.main;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main页面ViewPager Adapter
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Integer> tabIconIds;
    private List<Fragment> fragments;

    /** 缓存TabItem， 用于设置红点状态 */
    private Map<Integer, TabViewHolder> tabViewCache = new HashMap<>();
    /** 用于加载Tab布局 */
    private LayoutInflater inflater = LayoutInflater.from(App.getAppContext());

    /**
     * Both lists are kept as passed in, indexed by tab position.
     */
    public MainPagerAdapter(FragmentManager fm, List<Integer> tabIconIds, List<Fragment> fragments) {
        super(fm);
        this.tabIconIds = tabIconIds;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Any length mismatch gives zero pages; for example, 3 icons and 2 fragments yields 0, so
        // getItem never indexes past either list.
        return (tabIconIds.size() == fragments.size()) ? fragments.size() : 0;
    }

    /**
     * The first call for a position inflates and caches the tab view; later calls return the
     * cached holder unchanged.
     */
    public TabViewHolder getTabView(int position) {
        TabViewHolder holder = tabViewCache.get(position);
        if (holder == null) {
            holder = new TabViewHolder();
            View itemView = inflater.inflate(R.layout.main_tab_layout, null);
            holder.tabView = itemView;
            holder.icon = (ImageView) itemView.findViewById(R.id.image);
            holder.redPoint = itemView.findViewById(R.id.red_point);

            Drawable drawable = App.getAppContext().getResources().getDrawable(tabIconIds.get(position));
            holder.icon.setImageDrawable(drawable);
            tabViewCache.put(position, holder);

            // The red point is decided only when the tools tab view is first built; after that,
            // only MainActivity's tab listener changes it.
            if (position == 1) {
                if (isQuickGameRedPointNeeded()) {
                    holder.setRedPointVisibility(View.VISIBLE);
                } else {
                    holder.setRedPointVisibility(View.GONE);
                }
            }
        }
        return holder;
    }

    /**
     * 点过快捷游戏且未点过工具页红点时显示红点
     */
    private boolean isQuickGameRedPointNeeded() {
        boolean quickGame = PrefsHelper.getBoolean2("key_quickgame_click", false);
        boolean mainToolRedpointClick = PrefsHelper.getBoolean2("main_tool_redpoint_click", false);

        // True only when quick game was clicked and the tools tab red point never was, for example
        // true and false gives a red point.
        if (quickGame && !mainToolRedpointClick) {
            return true;
        }
        return false;
    }

    /**
     * Holds the views of one tab; setRedPointVisibility takes View.VISIBLE, INVISIBLE or GONE, and
     * only VISIBLE counts as shown.
     */
    class TabViewHolder {
        public ImageView icon;
        public View redPoint;
        public View tabView;

        public void setRedPointVisibility(int visibility) {
            redPoint.setVisibility(visibility);
        }

        public boolean isRedPointVisible() {
            return redPoint.getVisibility() == View.VISIBLE;
        }
    }
}
