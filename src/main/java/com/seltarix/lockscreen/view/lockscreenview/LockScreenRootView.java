/*
 * Root of the lock screen. It inflates a layout holding a ViewPager with two pages: an empty
 * FrameLayout at index 0 and the controller's custom view at index 1. The pager opens on page 1.
 * When a swipe settles on page 0 the finish listener fires. reset tears the pager down and may run
 * only once per instance.
 */
package com.seltarix.lockscreen.view.lockscreenview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.seltarix.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class LockScreenRootView extends FrameLayout {
    private OnFinishListener finishListener;
    /**
     * Shared with pagerAdapter by reference, so adding to or clearing this list changes what the
     * adapter reports.
     */
    private List<View> pageViews = new ArrayList<>();
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View customView;

    public LockScreenRootView(Context context) {
        super(context);
        initViews(context);
    }

    public LockScreenRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LockScreenRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnLockScreenFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public View getCustomScreenLockView() {
        return customView;
    }

    private void initViews(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.mobile_charging_main_float_view,
                this);
        // 创建ViewPagerAdapter和ViewPager对象
        pagerAdapter = new ViewPagerAdapter(pageViews);
        // The inflated layout must contain a ViewPager with this id.
        viewPager = (ViewPager) findViewById(R.id.main_float_viewPager_id);
        // 为ViewPager绑定事件监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Fires only when scrolling goes idle (state 0) with page 0 current, that is,
                // after a swipe settles on the empty page. Going idle on page 1 does nothing.
                if (arg0 == 0
                        && viewPager != null
                        && viewPager.getCurrentItem() == 0) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        });
        FrameLayout view = new FrameLayout(context);

        // Building a root view calls createView on the controller, which also replaces the
        // controller's currentView. A failing factory yields the ".." placeholder as page 1.
        customView = LockScreenController.getInstance.createView(context);
        // The controller's background must be set before this view is constructed for it to take
        // effect.
        if (LockScreenController.getInstance.getBackground() != null) {
            setBackgroundDrawable(LockScreenController.getInstance.getBackground());
        } else {
            setBackgroundResource(R.drawable.charge_view_bg);
        }

        // 设置ViewPager由两个View组成。
        pageViews.clear();
        pageViews.add(view);
        pageViews.add(customView);

        viewPager.setAdapter(pagerAdapter);
        // Starts on the custom page, so the user swipes toward index 0 to finish.
        viewPager.setCurrentItem(1);
    }

    public void reset() {
        // The adapter is detached first so the pager drops both pages, then the shared list is
        // emptied. Afterwards getCustomScreenLockView returns null.
        viewPager.setAdapter(null);
        pageViews.clear();
        pagerAdapter.notifyDataSetChanged();
        // After this, viewPager, pagerAdapter and customView are null. A second reset would
        // dereference the null viewPager, so reset may run only once.
        viewPager = null;
        pagerAdapter = null;
        customView = null;
    }

    /**
     * Single callback, invoked when the pager settles on the empty first page.
     */
    public interface OnFinishListener {
        void onFinish();
    }
}
