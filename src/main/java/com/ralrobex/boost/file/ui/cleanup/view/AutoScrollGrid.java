/*
 * Shows adapter items in a fixed grid of columnCount columns that scrolls itself up one row at a
 * time in an endless loop. Size is computed once, on the first onMeasure. Children get only a
 * horizontal layout and keep their row offset as a view tag, which drawChild uses, minus
 * scrollOffset, to place them vertically. A ScrollLoop fills the first page with items scaling in;
 * when the last one has grown, it scrolls one row over 800 ms and fills the next row, repeating
 * until cancelled. Children are recycled from a pool one row larger than the page, and
 * dispatchDraw redraws about every 16 ms while scrolling.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.ralrobex.boost.file.R;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollGrid extends ViewGroup {

    private final String tag = "AutoIcon";
    private final boolean flat = false;

    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    private int visibleRows = 2;
    /**
     * Pixel sizes used only without attributes; otherwise readAttributes replaces them.
     */
    private int itemHeight = 40;
    private int itemWidth = 40;
    private int columnCount = 5;

    private float density = 1.0f;
    private BaseAdapter adapter;


    private ScrollLoop scroller;
    /**
     * Cached specs; a widthSpec of 0 means they are not yet computed.
     */
    private int widthSpec, heightSpec;
    /**
     * A single instance that every new batch of children runs; its listener is moved to each new
     * batch.
     */
    private ScaleAnimation fadeInAnimation;
    private final int longDuration = 800;
    private final int fadeDuration = 400;
    private final int tickDelay = 200;


    /**
     * Rows that fully fit, as set by computeHeight.
     */
    private int rowsPerPage = 1;
    /**
     * Size of the next batch: a full page at first and after reset, then one row per scroll step.
     */
    private int itemsPerPage = 0;

    /**
     * Inclusive adapter range of the next batch; firstIndex advances by each batch's size.
     */
    private int firstIndex = 0;
    private int lastIndex = 0;

    private int rowStride = 0;
    /**
     * Pixels scrolled so far. It only grows during the loop and returns to 0 in resetState.
     */
    private float scrollOffset = 0f;

    private boolean scrolling = false;
    private long lastFrameTime = 0;
    final int frameDelay = 16; // ~60 frames per second
    private Animator scrollAnimator;
    private ScrollStep scrollStep;

    public AutoScrollGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public AutoScrollGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        density = getResources().getDisplayMetrics().density;

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScrollGrid);

            // The indices follow the attribute order in the styleable array. Defaults are a 17 dp
            // row gap, 2 rows, 46 dp items, 5 columns and a 20 dp column gap.
            verticalSpacing = (int) a.getDimension(5, density * 17);
            visibleRows = a.getInt(3, 2);
            itemHeight = (int) a.getDimension(1, density * 46);
            itemWidth = (int) a.getDimension(2, density * 46);
            columnCount = a.getInt(4, 5);
            horizontalSpacing = (int) a.getDimension(0, density * 20);

            a.recycle();
        }

        // disable fading edges
        setFadingEdgeLength(0);

        // Computed after the attributes are read. For example, at density 2 with the defaults it
        // is 92 + 34 = 126 px.
        rowStride = itemHeight + verticalSpacing;

        fadeInAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fadeInAnimation.setDuration(fadeDuration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Later measure passes reuse the first specs, so a new available height has no effect.
        if (widthSpec == 0) {
            final int adjustedHeight = computeHeight(MeasureSpec.getSize(heightMeasureSpec));

            heightSpec = MeasureSpec.makeMeasureSpec(adjustedHeight, MeasureSpec.EXACTLY);
            widthSpec = MeasureSpec.makeMeasureSpec(computeWidth(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Children are positioned in layoutItems when they are added, so this pass leaves them alone.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    // visible rows should only display fully, if not, drop one visible row
    private int computeHeight(int height) {
        if (visibleRows <= 0) {
            return 0;
        }

        // A single row returns the item height and leaves rowsPerPage and the page size unchanged.
        if (visibleRows == 1) {
            return itemHeight;
        }

        int heightSpec = visibleRows * itemHeight + (visibleRows - 1) * verticalSpacing;
        int adjusted = visibleRows;

        // For example, 2 rows of 92 px with a 34 px gap need 218 px; with only 200 px available,
        // 92 is returned. At most one row is ever dropped.
        if (heightSpec > height) {
            adjusted--;
            heightSpec -= itemHeight + verticalSpacing;
        }

        rowsPerPage = adjusted;

        // page size is only computed once
        if (itemsPerPage == 0) {
            itemsPerPage = adjusted * columnCount;
            // lastIndex is inclusive, so 2 rows of 5 give items 0 to 9.
            lastIndex = firstIndex + itemsPerPage - 1;
        }

        return heightSpec;
    }

    private int computeWidth() {
        // For example, 5 columns of 92 px with 40 px gaps give 460 + 160 = 620 px.
        return itemWidth * columnCount + horizontalSpacing * (columnCount - 1);
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;

        if (scrolling) {
            invalidate();
        }
    }

    // //////////////////
    // Layout items //
    // //////////////////

    private ArrayList<View> layoutRange(int fromIndex, int toIndex, int vOffset) {
        ViewGroup.LayoutParams params;
        params = new ViewGroup.LayoutParams(itemWidth, itemHeight);

        ArrayList<View> children = new ArrayList<View>();

        int total = getChildCount();
        // The pool holds one row more than a page, so 2 rows of 5 give 15 children.
        int range = (rowsPerPage + 1) * columnCount;

        // While the pool is not full and the batch ends inside it, new views are created at the
        // next child position and laid out.
        if (total < range && toIndex < range) {
            int itemCount = toIndex - fromIndex + 1;

            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    int index = i + total;
                    View view = getItemView(index, null);

                    children.add(view);
                    addViewInLayout(view, index, params, true);
                }

                layoutItems(children, vOffset, true);
            }
        } else if (range > 0) {
            int itemCount = toIndex - fromIndex + 1;
            // Afterwards, existing children are rebound: items 15 to 19 reuse children 0 to 4, and
            // 20 to 24 reuse 5 to 9. Since batches start on whole rows, each child keeps the
            // column it was created in.
            int startPos = fromIndex % range;

            for (int i = 0; i < itemCount; i++) {
                View view = getChildAt(startPos + i);

                getItemView(fromIndex + i, view);
                children.add(view);
            }

            layoutItems(children, vOffset, false);
        }

        return children;
    }

    protected void layoutItems(List<View> views, int vOffset, boolean forceLayout) {
        int count = views.size();
        int items = 0;
        int left = 0;

        for (int i = 0; i < count; i++) {
            // The offset grows by one row stride at each wrap. Only new views get a layout, always
            // at top 0, because the stored offset places them when drawn.
            if (items > columnCount - 1) {
                vOffset += itemHeight + verticalSpacing;
                left = 0;
                items = 0;
            }

            View v = views.get(i);

            if (forceLayout) {
                v.layout(left, 0, left + itemWidth, itemHeight);
                left += itemWidth + horizontalSpacing;
            }

            v.setTag(R.id.item_tag, vOffset);
            items++;
        }
    }

    private View getItemView(int index, View v) {
        View view = null;
        // Without an adapter this returns null.
        if (adapter != null) {
            view = adapter.getView(index, v, this);

            // only freshly created views need measuring
            if (v == null) {
                view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        // A ListAdapter that is not a BaseAdapter throws ClassCastException here.
        this.adapter = (BaseAdapter) adapter;
    }

    private void removeAllItems() {
        removeAllViews();
    }

    // //////////////////
    // Start scrolling //
    // //////////////////

    public void startScroll() {
        // Cancels any old loop and clears children, offset and indices, so the new loop starts
        // with a full page.
        resetState();
        scroller = new ScrollLoop();
        scroller.start();
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        final int vOffset = (Integer) child.getTag(R.id.item_tag);
        // For example, a child in the row at 252 px with 126 px scrolled draws 126 px from the
        // top.
        float translate = -scrollOffset + vOffset;

        canvas.translate(0, translate);

        boolean done = false;
        // An exception from one child is logged and false is returned, so the other children still
        // draw.
        try {
            done = super.drawChild(canvas, child, drawingTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.translate(0, -translate);

        return done;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Each draw schedules the next one, either at once or after the rest of 16 ms; for
        // example, 10 ms after the last frame it waits 6 ms. The loop ends only when scrolling is
        // set false.
        if (scrolling) {
            long now = System.currentTimeMillis();
            long delta = now - lastFrameTime;

            if (delta > frameDelay) {
                invalidate();
                lastFrameTime = now;
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                        lastFrameTime = now;
                    }
                }, frameDelay - delta);
            }
        }
    }

    /**
     * Carries the step through the scroll so that onDone can fill the next row with it.
     */
    private static class StepCallback {
        private boolean done = false;
        private final ScrollStep step;

        public StepCallback(ScrollStep step) {
            this.step = step;
        }

        public ScrollStep getStep() {
            return step;
        }

        public void onDone() {
        }
    }

    /**
     * Cancel flag shared by the whole fill-and-scroll chain; stopScroll sets it.
     */
    private static class ScrollStep {
        private boolean cancelled = false;

        public boolean isCancelled() {
            return cancelled;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public void onStepEnd() {
        }
    }

    private final class ScrollLoop {
        private boolean cancelled = false;

        public void start() {
            if (getChildCount() > 0) {
                removeAllItems();
            }

            if (cancelled) {
                return;
            }

            setScrolling(true);
            // The same step drives every round: after the first page it switches batches to one
            // row, scrolls one stride, then fills that row with this step again.
            scrollStep = new ScrollStep() {
                @Override
                public void onStepEnd() {
                    super.onStepEnd();
                    if (isCancelled()) {
                        return;
                    }

                    itemsPerPage = columnCount;
                    lastIndex = firstIndex + itemsPerPage - 1;
                    animateScroll(new StepCallback(this) {
                        @Override
                        public void onDone() {
                            super.onDone();
                            fillItems(getStep());
                        }
                    });
                }
            };
            fillItems(scrollStep);
        }

        private void animateScroll(final StepCallback callback) {
            if (cancelled) {
                return;
            }

            // Adds 0 to one row stride to the offset captured at start, for example 126 to 252 in
            // the second round, decelerating over 800 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, rowStride);
            animator.setDuration(longDuration);
            animator.setInterpolator(new DecelerateInterpolator(3.0f));

            final float startOffset = scrollOffset;

            animator.addUpdateListener(updateAnima -> {
                float value = (float) updateAnima.getAnimatedValue();
                if (value > 0) {
                    scrollOffset = startOffset + value;
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // A cancelled loop ends the chain here, so no further row is filled.
                    if ((callback != null) && !cancelled) {
                        callback.onDone();
                    }
                }
            });

            scrollAnimator = animator;
            animator.start();
        }


        private void fillItems(final ScrollStep step) {
            if (cancelled) {
                return;
            }

            int space = (int) scrollOffset;

            // New rows go to the bottom visible slot. After 126 px of scrolling with 2 rows, the
            // next row sits at 126 + 126 = 252; on the first fill it sits at 0.
            if (space != 0) {
                space += (rowsPerPage - 1) * (itemHeight + verticalSpacing);
            }

            final List<View> children = layoutRange(firstIndex, lastIndex, space);

            firstIndex += children.size();

            // Clearing and cancelling first keeps the previous batch's listener from ending this
            // step.
            fadeInAnimation.setAnimationListener(null);
            fadeInAnimation.cancel();

            for (int i = 0; i < children.size(); i++) {
                View view = children.get(i);
                final boolean isLast = i == children.size() - 1;

                // All children share one animation instance, so its end listener is attached once,
                // at the last child, and fires once per batch.
                if (isLast) {
                    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (step != null) {
                                step.onStepEnd();
                            }
                        }
                    });
                }

                view.startAnimation(fadeInAnimation);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    public void stopScroll() {
        // Leaves children, offset and the scrolling flag as they are; reset clears them.
        if (fadeInAnimation != null) {
            fadeInAnimation.cancel();
        }

        if (scroller != null) {
            scroller.cancel();
        }

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        if (scrollStep != null) {
            scrollStep.setCancelled(true);
        }
    }

    public void reset() {
        resetState();
    }

    private void resetState() {
        if (scroller != null) {
            scroller.cancel();
        }

        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        removeAllItems();
        setScrolling(false);
        scrollOffset = 0f;

        // Restores a full page using rowsPerPage from the last measure.
        itemsPerPage = columnCount * rowsPerPage;
        firstIndex = 0;
        lastIndex = firstIndex + itemsPerPage - 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scroller != null) {
            scroller.cancel();
            setScrolling(false);
        }
    }

    // ignore key events
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so they go to the parent.
        return false;
    }

}
