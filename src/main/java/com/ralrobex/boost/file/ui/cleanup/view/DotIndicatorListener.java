/*
 * Adds one dot ImageView per slot to the given LinearLayout. As a ViewPager page listener, it
 * marks exactly one dot as selected each time a page is chosen. Page numbers past dotCount wrap
 * around, so a pager with more pages than dots keeps cycling through the indicators.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

public final class DotIndicatorListener implements ViewPager.OnPageChangeListener {
    private final int dotCount;
    private final List<View> dots;

    public DotIndicatorListener(Context context, LinearLayout dotLayout, int dotCount) {
        this.dotCount = dotCount;
        dots = new ArrayList<>();
        int count = this.dotCount;
        for (int i = 0; i < count; ++i) {
            ImageView dot = new ImageView(context);
            dot.setFocusableInTouchMode(true);
            dot.setImageResource(R.drawable.dot_indicator);
            // The 6dp margins on both sides leave 12dp between dots.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = FileSizeFormatter.dpToPx(6f);
            params.rightMargin = FileSizeFormatter.dpToPx(6f);
            dotLayout.addView(dot, params);
            dots.add(dot);
        }
    }

    /**
     * Scroll progress is ignored; the dots change only when a page is selected.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        final int count = this.dotCount;
        for (int j = 0; j < count; ++j) {
            // Compares the page modulo dotCount: with three dots, page 7 selects dot 1 and clears
            // the other two.
            dots.get(j).setSelected(i % this.dotCount == j);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
