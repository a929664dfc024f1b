/*
 * Pager adapter that shows each View in a shared list as its own page. It adds the view to the
 * container when instantiated and removes it when destroyed. The list is held by reference, so
 * callers must call notifyDataSetChanged after changing it. A null list counts as zero pages.
 */
package com.seltarix.lockscreen.view.lockscreenview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object arg2) {
        container.removeView((View) arg2);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the view itself, so an identity check is enough.
        return arg0 == arg1;
    }
}
