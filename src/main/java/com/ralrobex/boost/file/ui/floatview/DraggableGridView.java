/*
 * Grid of children laid out in columnCount columns that the user can tap, long-press and drag to
 * reorder. The view is its own touch, click and long-click listener and intercepts every child
 * touch, so each gesture is resolved from coordinates into a row-major cell index. A long press
 * records dragIndex and lifts that child. Later moves lay it out under the finger and call
 * animateShift, which slides the others with translate animations and records their shifted cells
 * in childOrder. On release, reorderChildren rebuilds the children in the new order, or the
 * dragged child snaps back to its own cell.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DraggableGridView extends ViewGroup implements View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener {

    private static final String TAG = "DraggableGridView";

    private OnItemActionListener callbackListener;

    /**
     * offsetX and offsetY are both 0, so the spacing terms in hit testing and snap-back add
     * nothing as written.
     */
    private final int offsetX = 0; // 用于调整视图间的间隔缩放用

    private final int offsetY = 0;

    /**
     * Measured against raw screen coordinates in both axes. Moving further than 10 dp in either
     * axis marks the gesture as moved.
     */
    private final int touchSlop = ScreenUtils
            .dpToPx(getContext(), 10.0F);// 如果滑动超过此值，则不认为是点击动作

    /**
     * -1 means no drag is in progress. Otherwise it holds the index of the lifted child, which
     * onLayout skips and getChildDrawingOrder draws last.
     */
    private int dragIndex = -1; // 长按能够拖曳的View的Index

    private int touchX = -1;

    private int touchY = -1;// 触摸点的坐标

    private float downRawX;

    private float downRawY;

    /**
     * Cell the dragged child would drop into. It stays -1 until the finger first passes over a
     * valid cell.
     */
    private int targetIndex = -1;

    private boolean moved = false;

    /**
     * Child showing the pressed background since ACTION_DOWN, or -1 when there is none.
     */
    private int pressedIndex;

    /**
     * While true, onTouch consumes every event and neither clicks nor long presses are acted on.
     */
    public boolean locked = false;

    /**
     * Holds one entry per child. -1 means the child sits at its own index; any other value is the
     * cell it was animated to during the current drag.
     */
    private final ArrayList<Integer> childOrder = new ArrayList<Integer>();

    public static int scaleDuration = 150;

    public static int moveDuration = 200;

    public int columnCount = 4;

    private final Context context;

    /**
     * Cell under the finger at ACTION_DOWN. onClick fires only when the release position maps to
     * this same cell.
     */
    private int clickIndex = -1;

    private int cellWidth = 0;

    private int cellHeight = 0;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListeners();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * 设置监听器
     */
    protected void initListeners() {
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Appending -1 keeps childOrder the same length as the child list for views added through
        // this overload.
        childOrder.add(-1);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        childOrder.remove(index);
    }

    /**
     * 布局all children
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if (getChildCount() == 0) {
            return;
        }
        if (columnCount == 0) {
            return;
        }
        int width = right - left;
        // Cells split the width evenly. Integer division drops any leftover pixels at the right
        // edge.
        cellWidth = width / columnCount;
        int height = bottom - top;
        // Rounding up keeps a partial last row. For example, 10 children in 4 columns give 3
        // rows of height/3 each.
        int length = (getChildCount() + columnCount - 1) / columnCount;
        cellHeight = height / length;

        for (int i = 0; i < getChildCount(); i++) {
            // The dragged child is skipped, so a layout pass during a drag does not pull it out
            // from under the finger.
            if (i == dragIndex)
                continue;

            Point cellXY = getCellOrigin(i);
            View child = getChildAt(i);
            child.measure(width, height);
            child.layout(cellXY.x, cellXY.y, cellXY.x + cellWidth, cellXY.y
                    + cellHeight);
        }
    }

    /**
     * 拖动中的View最后绘制,其余按原顺序
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Moves the dragged child to the last drawing slot so it paints over the others, and
        // shifts the later children down one slot. For example, 4 children with dragIndex 1 draw
        // in the order 0, 2, 3, 1.
        if (dragIndex == -1) {
            return i;
        } else if (i == childCount - 1) {
            return dragIndex;
        } else if (i >= dragIndex) {
            return i + 1;
        } else {
            return i;
        }
    }

    /**
     * 不在任何子View上时返回-1
     */
    public int getIndexAt(int x, int y) {
        int column = getColumnAt(x);
        int row = getRowAt(y);
        if (column == -1 || row == -1)
            return -1;
        // Index is row-major: with 4 columns, row 2 column 1 is child 9. An index past the last
        // child, as in a partial last row, gives -1.
        int index = row * columnCount + column;
        if (index >= getChildCount())
            return -1;
        return index;
    }

    /**
     * 获取坐标所在的列;返回-1表示没有在任何一列上
     */
    protected int getColumnAt(int x) {
        // Walks across the cells, subtracting one cell width at a time. With cellWidth 100, x =
        // 250 leaves 150, then 50, and returns column 2. An x of 0 or less, or one beyond the last
        // column, gives -1.
        int c = x + offsetX; // shift x
        int column = 0;
        while (c > 0 && column < columnCount) {
            if (c < cellWidth)
                return column; // position 0 is the first column
            c -= (cellWidth + offsetX); // shift x
            column++;
        }
        return -1;
    }

    protected int getRowAt(int y) {
        int c = y + offsetY; // shift y
        int row = 0;
        // No upper row limit is applied here, so any positive y gets a row. getIndexAt rejects
        // rows past the last child.
        while (c > 0) {
            if (c < cellHeight)
                return row; // position 0 is the first row
            c -= (cellHeight + offsetY); // shift y
            row++;
        }
        return -1; // this position is "after" the lowest row, so return -1
    }

    /**
     * 获取给定坐标上的有效位置,否则返回-1
     */
    protected int getValidIndexAt(int x, int y) {
        int row = getRowAt(y);
        if (row == -1)
            return -1;
        return getIndexAt(x, y);
    }

    /**
     * 获取index的起始坐标.
     */
    protected Point getCellOrigin(int index) {
        // Top-left corner of a cell from its row-major index. With 4 columns and 100x80 cells,
        // index 6 is column 2, row 1, with origin (200, 80).
        int column = index % columnCount;
        int row = index / columnCount;
        return new Point(0 + (cellWidth + 0) * column + 0, 0
                + (cellHeight + 0) * row + 0);
    }

    @Override
    public void onClick(View view) {
        // The view argument is always this grid, so the tapped cell comes from the last touch
        // position that onTouch recorded.
        int index = getLastIndex();
        if (locked) { // 锁住的情况下不让点
            return;
        }

        // clickIndex is set at ACTION_DOWN, while touchX and touchY follow every move. A finger
        // that slides to another cell before release therefore produces no click.
        if (index != clickIndex) { // 两次点时必须相同，否则不回调点击
            return;
        }

        View child = getChildAt(index);
        if (callbackListener != null && child != null) {
            callbackListener.onItemClick(child, index);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Once the finger has passed touchSlop, a long press no longer starts a drag.
        if (moved || locked) { // 被锁住的情况下不让长按
            return false;
        }

        int index = getLastIndex();

        if (callbackListener != null) {
            // The listener is told even when index is -1, that is, when the press was not on any
            // child.
            callbackListener.onItemLongPress(index);
        }

        if (index == -1) {
            return false;
        } else {
            dragIndex = index;
            startDragAnimation();
            // Returning true consumes the long press, so the framework does not also deliver a
            // click for the same gesture.
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything routes all touches to this view's own onTouch, so children never
        // receive them directly.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (locked) { // 锁住的时候一直消费掉触摸事件
            return true;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            moved = false;

            downRawX = event.getRawX();
            downRawY = event.getRawY();
            // Local coordinates are used for hit testing. The raw screen coordinates saved above
            // are kept separately for the slop check.
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            if (callbackListener != null) {
                callbackListener.onTouchStateChanged(true);
            }
            pressedIndex = getValidIndexAt(touchX, touchY);

            if (-1 != pressedIndex) {
                getChildAt(pressedIndex).setBackgroundResource(
                        R.drawable.switcher_shortcuts_press);
            }
            clickIndex = pressedIndex;

            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:

            // If a target cell was reached, the children are rebuilt in the new order. Otherwise
            // the dragged child is laid back into its own cell.
            if (dragIndex != -1) {// 回弹到原点
                View dragView = getChildAt(dragIndex);
                dragView.setBackgroundResource(android.R.color.transparent);
                if (targetIndex != -1) {
                    reorderChildren();
                } else {
                    Point cellXY = getCellOrigin(dragIndex);
                    int finalX = cellXY.x + (offsetX / 2);
                    int finalY = cellXY.y + (offsetY / 2);
                    dragView.layout(finalX, finalY, finalX + cellWidth - offsetX,
                            finalY + cellHeight - offsetY);
                }
                // Clears the fill-after scale and fade left by the lift animation.
                dragView.clearAnimation();
                targetIndex = -1;
                dragIndex = -1;
            }

            if (-1 != pressedIndex) {

                getChildAt(pressedIndex).setBackgroundResource(
                        android.R.color.transparent);
                pressedIndex = -1;
            }
            if (callbackListener != null) {
                callbackListener.onTouchStateChanged(false);
            }
            break;
        case MotionEvent.ACTION_MOVE:

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            if (!moved) {
                // moved latches: once true, it stays true until the next ACTION_DOWN.
                moved = Math.abs(rawX - downRawX) > touchSlop
                        || Math.abs(rawY - downRawY) > touchSlop;
                if (moved && dragIndex == -1) {
                    // 如果移动时，dragIndex还为-1，则不会回调到onLongClick，所以此处结束背景颜色
                    int touchedIndex = getValidIndexAt(touchX, touchY);
                    if (-1 != touchedIndex) {
                        getChildAt(touchedIndex).setBackgroundResource(
                                R.drawable.transparent);
                    }
                }
            }

            if (dragIndex != -1) {// 拖動View
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Places the dragged child so the finger sits 5/6 of a cell from its top-left
                // corner. With 120x90 cells, a touch at (300, 200) gives left 200 and top 125.
                int left = x - (5 * cellWidth / 6);
                int top = y - (5 * cellHeight / 6);

                View dragView = getChildAt(dragIndex);
                dragView.layout(left, top, left + cellWidth, top + cellHeight);// 动态改变拖动视图的位置

                // 每移动一次都去判断,之后的View是否需要平移,如果需要平移,则移,并标识平移后view所在的新位置的index
                int index = getValidIndexAt(x, y);
                // Shifting only when the hovered cell changes avoids restarting the same
                // animations on every move event.
                if (targetIndex != index && index != -1) {
                    animateShift(index);
                    targetIndex = index;
                }

            }
            // Stored after handling the move so that getLastIndex, used by onClick and
            // onLongClick, sees the latest finger position.
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            break;
        }
        return false;
    }

    protected void startDragAnimation() {

        if (-1 != pressedIndex) {

            getChildAt(pressedIndex).setBackgroundResource(
                    android.R.color.transparent);
            pressedIndex = -1;
        }

        View view = getChildAt(dragIndex);
        view.setBackgroundResource(R.drawable.switcher_shortcuts_press);
        // Takes the cell centre, then offsets by 3/5 of a cell. With 100x80 cells at origin (0,
        // 0), the child is laid out at left -10, top -8.
        int x = getCellOrigin(dragIndex).x + (cellWidth / 2);
        int y = getCellOrigin(dragIndex).y + (cellHeight / 2);
        int left = x - (3 * cellWidth / 5);
        int top = y - (3 * cellHeight / 5);

        view.layout(left, top, left + cellWidth, top + cellHeight);// 动态改变拖动视图的位置
        AnimationSet aniSet = new AnimationSet(true);
        // Scales from two-thirds to full size while fading to half opacity. Fill-after holds that
        // state until clearAnimation runs at release.
        ScaleAnimation scale = new ScaleAnimation(0.667f, 1f, 0.667f, 1f,
                0.5f, 0.5f);
        scale.setDuration(scaleDuration);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);
        alpha.setDuration(scaleDuration);
        aniSet.addAnimation(scale);
        aniSet.addAnimation(alpha);
        aniSet.setFillEnabled(true);
        aniSet.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(aniSet);
    }

    /**
     * 平移View
     */
    protected void animateShift(final int targetIndex) {
        // Each child between the dragged index and the hovered index moves one cell toward the
        // gap. Dragging child 1 over cell 3 moves children 2 and 3 to cells 1 and 2. Dragging
        // child 3 over cell 1 moves children 1 and 2 to cells 2 and 3.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (i == dragIndex)
                continue;
            int newPosition = i;
            // 正序需要平移，逆序需要平移
            if (dragIndex < targetIndex && i >= dragIndex + 1
                    && i <= targetIndex)
                newPosition--;
            else if (targetIndex < dragIndex && i >= targetIndex
                    && i < dragIndex)
                newPosition++;
            // view是否已经被平移过,如果是则获取最新平移的位置到oldPosition,用作缩放的新起始点; 否则起始点就是当前位置;
            int oldPosition = i;
            // Starting from the recorded cell continues from where an earlier shift left the
            // child, instead of jumping back to its laid-out spot.
            if (childOrder.get(i) != -1)
                oldPosition = childOrder.get(i);

            // 如果当前位置和新位置相同,没必要平移
            boolean needAnimation = oldPosition != newPosition;
            if (!needAnimation)
                continue;

            Point oldXY = getCellOrigin(oldPosition);
            Point newXY = getCellOrigin(newPosition);
            // TranslateAnimation ABSOLUTE offsets are relative to the view's laid-out position, so
            // getLeft and getTop are subtracted from both cell origins.
            Point origXY = new Point(oldXY.x - view.getLeft(), oldXY.y
                    - view.getTop());
            Point destXY = new Point(newXY.x - view.getLeft(), newXY.y
                    - view.getTop());

            TranslateAnimation translate = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, origXY.x,
                    TranslateAnimation.ABSOLUTE, destXY.x,
                    TranslateAnimation.ABSOLUTE, origXY.y,
                    TranslateAnimation.ABSOLUTE, destXY.y);
            translate.setDuration(moveDuration);
            translate.setFillEnabled(true);
            translate.setFillAfter(true);
            translate
                    .setInterpolator(AnimationUtils.loadInterpolator(context,
                            android.R.anim.accelerate_interpolator));
            view.clearAnimation();
            view.startAnimation(translate);
            // 记录新位置
            childOrder.set(i, newPosition);
        }
    }

    /**
     * 排序消失的View,回弹后重新布局
     */
    protected void reorderChildren() {
        // save the current child order since we are about to change the order
        ArrayList<View> ViewList = new ArrayList<View>();
        // Animations are cleared before removeAllViews so the re-added children draw at their new
        // layout positions, not at their last translated offsets.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
            ViewList.add(getChildAt(i));
        }
        removeAllViews();

        // 按拖动产生的新的index,排序视图集合
        while (dragIndex != targetIndex) {
            // The loop walks the dragged view toward targetIndex by adjacent swaps, which keeps
            // the others in their relative order. dragIndex moves with it and ends equal to
            // targetIndex. This first branch handles a target one past the end by moving the view
            // straight to the end.
            if (targetIndex == ViewList.size()) {
                ViewList.add(ViewList.remove(dragIndex));
                dragIndex = targetIndex;
            } else if (dragIndex < targetIndex) {
                Collections.swap(ViewList, dragIndex, dragIndex + 1);
                dragIndex++;
            } else if (dragIndex > targetIndex) {
                Collections.swap(ViewList, dragIndex, dragIndex - 1);
                dragIndex--;
            }
        }

        for (int i = 0; i < ViewList.size(); i++) {
            // Resetting childOrder marks every child as sitting at its own index again.
            // super.addView is used so that no extra childOrder entries are appended.
            childOrder.set(i, -1);
            super.addView(ViewList.get(i));
        }
    }

    public int getLastIndex() {
        // Child index under the latest recorded touch position, or -1.
        return getIndexAt(touchX, touchY);
    }

    public void setMaxColCount(int count) {
        // Takes effect at the next layout pass. A value of 0 makes onLayout return without laying
        // anything out.
        columnCount = count;
    }

    public ArrayList<Integer> getAllChildOrderId() {
        ArrayList<Integer> id = new ArrayList<Integer>();
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            // Returns the children's view ids in current child order, which after reorderChildren
            // is the order the user dragged into.
            id.add(getChildAt(i).getId());
        }
        return id;
    }

    public void setCallBackListener(OnItemActionListener callBackListener) {
        this.callbackListener = callBackListener;
    }

    public interface OnItemActionListener {

        public void onItemLongPress(int position);

        public void onItemClick(View view, int position);

        public void onTouchStateChanged(boolean touched);
    }

}
