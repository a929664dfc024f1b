/*
 * Hosts the shortcut grid. It fills a DraggableGridView with one SwitcherItemView per visible id
 * from a SwitcherController, saves the item order whenever a touch ends, and forwards item clicks
 * to the controller. While the view is attached, a Handler registered with the controller receives
 * "what 0" messages, whose arg1 selects a single-item or an all-items refresh. "What 1" messages
 * hide the toast view. The grid is built on the first attach only; later attaches just refresh
 * icons, and release clears pending messages and detaches the handler and listeners.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;

import java.util.ArrayList;

/**
 * 负责Grid布局的管理，包括拖动排序，以及对子View的添加删除
 *
 */
public class FloatViewShortCutView extends FrameLayout implements View.OnClickListener, DraggableGridView.OnItemActionListener {

    private Context context = null;

    private final DraggableGridView gridView;

    private final SwitcherController shortcutStore;

    private ShortCutHandler handler = null;

    /**
     * Ensures the grid is rebuilt only on the first attach, so reattaching keeps the current items
     * and order.
     */
    private boolean needsInit = true;

    private TextView emptyView = null;

    private View toastView;

    private TextView toastText;

    private boolean showToastOnChange = false;

    /**
     * While true (set through setAnimalTag), item clicks are ignored.
     */
    private boolean animalTag = false;

    public FloatViewShortCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        handler = new ShortCutHandler();
        View.inflate(this.context, R.layout.float_view_short_cut_view, this);
        gridView = (DraggableGridView) findViewById(R.id.float_view_draggable_grid_view);
        gridView.setCallBackListener(this);
        shortcutStore = new SwitcherController(context);

        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setOnClickListener(this);
        toastView = findViewById(R.id.switch_toast);
        toastText = (TextView) findViewById(R.id.switch_toast_text);
    }

    /**
     * 获取剩余的高度
     */
    public int getRestHeight() {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Reads the height that refreshItems stores on the grid's layout params: rows times item
        // height.
        return params.height;
    }

    /**
     * 刷新Shortcut
     */
    public void refreshItems() {
        // Clearing first means every refresh rebuilds the grid from the controller instead of
        // merging.
        gridView.removeAllViews();// 清空之前的所有View
        ArrayList<Integer> items = shortcutStore.getVisibleItems(true);// 读取排序后的Item
                                                                       // Id
        int itemHeight = getResources().getDimensionPixelOffset(
                R.dimen.float_view_short_cut_item_height);

        // 4 matches the grid's default columnCount. Rounding up counts a partial last row, so 9
        // items give 3 rows of height.
        int rato = (items.size() + 3) / 4;
        gridView.getLayoutParams().height = rato * itemHeight;

        for (Integer i : items) {
            SwitcherItemView item = new SwitcherItemView(getContext(), null);
            SwitcherController.SwitcherState state = shortcutStore.getSwitcherState(i);
            if (state != null) {
                item.setIcon(state.iconRes);
                item.setLocalText(state.textRes);
                // The switcher id becomes the view id. refreshItem uses it to find the view, and
                // getAllChildOrderId uses it to report the order to save.
                item.setId(i);
                item.setSwitchState(state.enabled);
                gridView.addView(item);
            }
        }

    // Visibility follows the size of the id list, not the number of views added.
    if (items.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
    } else {
        emptyView.setVisibility(View.INVISIBLE);
    }
    }

    @Override
    protected void onAttachedToWindow() {
        if (needsInit) {
            refreshItems();
            needsInit = false;
        }
        // Registered on every attach and unregistered on detach, so updates only arrive while the
        // view is in a window.
        shortcutStore.registerHandler(handler, 0);
        // Refreshing on each attach picks up state changes that happened while the handler was
        // unregistered.
        refreshIcons();
        emptyView.setText(R.string.float_view_short_cut_empty);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        shortcutStore.unregisterHandler(handler);
        super.onDetachedFromWindow();
    }

    @SuppressLint("HandlerLeak")
    private class ShortCutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // For "what 0", arg1 holds the action and arg2 the switcher id. "What 1" is the
            // delayed toast hide posted by onItemClick.
            case 0:
                handleAction(msg);
                break;
            case 1:
            if (toastView != null) {
                toastView.setVisibility(View.GONE);
            }
                break;

            default:
                break;
            }
        }
    }

    private void handleAction(Message msg) {
        switch (msg.arg1) {
        case 1: // Action.CHANGE_STATE
            refreshItem(msg.arg2);
            break;
        case 2:// Action.UPDATE_ICONS
            refreshIcons();
            break;
        default:
            break;
        }
    }

    /**
     * 刷新所有子控件的图标、文字和状态
     */
    private void refreshIcons() {
        if (shortcutStore == null) {
            return;
        }

        for (int i = 0, count = gridView.getChildCount(); i < count; ++i) {
            // The cast relies on every grid child having been added by refreshItems.
            SwitcherItemView item = (SwitcherItemView) gridView.getChildAt(i);
            int id = item.getId();
            SwitcherController.SwitcherState state = shortcutStore.getSwitcherState(id);
            item.setIcon(state.iconRes);
            item.setLocalText(state.textRes);
            item.setSwitchState(state.enabled);
        }
    }

    /**
     * 用Id获取对应的控件，并刷新
     */
    private void refreshItem(int id) {
        if (shortcutStore == null) {
            return;
        }

        // An id not present in the grid yields null, and the message is ignored.
        SwitcherItemView item = (SwitcherItemView) gridView.findViewById(id);
        if (item == null) {
            return;
        }

        SwitcherController.SwitcherState state = shortcutStore.getSwitcherState(id);
        item.setIcon(state.iconRes);
        item.setLocalText(state.textRes);
        item.setSwitchState(state.enabled);
    }

    @Override
    public void onTouchStateChanged(boolean touch) {
        // Runs at the end of every touch, including plain taps, so the order is saved even when
        // nothing moved.
        if (!touch) {
            // 触摸结束时保存拖动后的排序
            shortcutStore.saveItemOrder(gridView.getAllChildOrderId());
        }
    }

    /**
     * 点击事件CallBack
     */
    @Override
    public void onItemClick(View view, int index) {
        if (animalTag) {
            return;
        }
        if (view != null && shortcutStore != null) {
            int id = view.getId();
            shortcutStore.onSwitcherClick(id);
            if (showToastOnChange && id != 8) {
                toastView.setVisibility(View.VISIBLE);
                // Removing pending hide messages before sending a new one restarts the 3 second
                // timer on each click.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        }
    }

    @Override
    public void onItemLongPress(int index) {
        // 长按不处理
    }

    /**
     * The listener is stored in the controller, not in this view.
     */
    public void setCallBack(SwitcherController.Listener callBackListener) {
        shortcutStore.setListener(callBackListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty) {
            // Tapping the empty placeholder only notifies the controller's listener.
            shortcutStore.notifyListener();
        }
    }

    /**
     * 释放Handler和所有的Listener
     */
    public void release() {
        // Passing null removes every pending callback and message, including a scheduled toast
        // hide.
        handler.removeCallbacksAndMessages(null);
        if (shortcutStore != null) {
            shortcutStore.unregisterHandler(handler);
            shortcutStore.clearListeners();
        }
    }

    public void setAnimalTag(boolean tag) {
        this.animalTag = tag;
    }
}
