/*
 * Frame layout that keeps one child of an inner container, found by the tag "inner", VISIBLE and
 * makes the others INVISIBLE. It also clamps vertical scrolling at zero. A Scroller drives
 * computeScroll, and switching pages aborts any unfinished scroll. onMeasure reapplies the current
 * page on every measure pass.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class DragLayout extends FrameLayout {

    private static final String TAG = "DragLayout";

    private ViewGroup innerContainer = null;

    /**
     * Starts at 1, so setCurrentPage(1) does nothing until another page has been selected.
     */
    private int currentIndex = 1;

    private Scroller scroller = null;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up by tag, so it stays null when no child carries "inner". setCurrentPage then
        // throws inside its try block, the exception is swallowed, and currentIndex stays
        // unchanged.
        innerContainer = (ViewGroup) findViewWithTag("inner");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setCurrentPage(currentIndex);
    }

    /**
     * 设置当前显示的子View,其余子View隐藏
     */
    public void setCurrentPage(int page) {

        if (page != currentIndex) {
            try {
                int childCount = innerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (i == page) {
                        innerContainer.getChildAt(page).setVisibility(VISIBLE);
                    } else {
                        innerContainer.getChildAt(i).setVisibility(INVISIBLE);
                    }
                }

                currentIndex = page;

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void scrollTo(int x, int y) {
        // Negative y is raised to 0, so content never scrolls above its top edge. x passes through
        // unclamped.
        if (y < 0) {
            y = 0;
        }
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves to its current position and requests another
        // frame, until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }

    }

}
