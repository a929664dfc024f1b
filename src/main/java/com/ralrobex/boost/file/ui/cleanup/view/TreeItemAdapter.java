/*
 * Base list adapter that shows a tree of TreeNode items as flat rows and leaves row binding and
 * per-item state to subclasses. The constructor records every node depth-first in flatItems, shows
 * the given list as the first visible rows, and maps each node level to a view type.
 * toggleExpanded flips a node, recomputes the visible rows from flatItems, calls updateItemState,
 * refreshes, then fires the checked or unchecked listener. getView inflates a layout chosen by the
 * node's level and hands the row to bindItemView. removeItem prunes a node, its subtree and any
 * ancestors it leaves empty.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrobex.boost.file.module.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TreeItemAdapter<T> extends BaseAdapter {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, TreeNode<T> item);
    }

    public interface OnItemActionListener<T> {
        void onItemAction(TreeNode<T> item);
    }

    public interface OnUncheckedListener {
        void onUnchecked();
    }

    public interface OnCheckedListener {
        void onChecked();
    }

    /**
     * Captures the listener at bind time, so a listener set later reaches a row only after that
     * row is rebound.
     */
    private final class ItemClickHandler implements View.OnClickListener {
        private final TreeNode<T> item;
        private final OnItemClickListener<T> listener;

        public ItemClickHandler(TreeNode<T> i, OnItemClickListener<T> l) {
            item = i;
            listener = l;
        }

        @Override
        public void onClick(View v) {
            if (listener != null && item != null) {
                listener.onItemClick(v, item);
            }
        }
    }

    protected Context context;
    private final SparseIntArray typeCounts = new SparseIntArray();
    /**
     * Every node in depth-first preorder, built once from the constructor's list;
     * rebuildVisibleItems filters it.
     */
    private final List<TreeNode<T>> flatItems = new ArrayList<TreeNode<T>>();
    /**
     * The rows the ListView sees, in order; getCount, getNode and the view-type lookup all read
     * it.
     */
    protected final List<TreeNode<T>> visibleItems = new ArrayList<TreeNode<T>>();
    /**
     * Maps node level to view type index, numbered in order of first appearance.
     */
    private final Map<Integer, Integer> viewTypes = new HashMap<Integer, Integer>();
    private int pendingPosition = -1;
    private int pendingIndex = -1;

    private OnItemActionListener<T> actionListener = null;
    private OnItemClickListener<T> itemClickListener = null;
    
    private OnCheckedListener checkedListener;
    private OnUncheckedListener uncheckedListener;

    private int defaultLayoutRes;

    public TreeItemAdapter(Context context, List<TreeNode<T>> items) {
        this.context = context;

        if (items == null) {
            items = new ArrayList<TreeNode<T>>();
        }

        if (items.size() > 0) {
            // The first item's level also serves as the fallback layout in getView; an empty list
            // gives 0.
            this.defaultLayoutRes = items.get(0).getLevel();
        } else {
            defaultLayoutRes = 0;
        }
        // Example: roots [R], with R having children [A, B], give visibleItems [R] and flatItems
        // [R, A, B].
        for (TreeNode<T> e : items) {
            visibleItems.add(e);
            collectItem(e);
        }
        rebuildViewTypes();
    }

    private void collectItem(TreeNode<T> e) {

        flatItems.add(e);

        if (!e.hasChildren())
            return;

        for (int i = 0; i < e.getChildren().size(); i++) {
            collectItem(e.getChildren().get(i));
        }
    }

    /**
     * 删除一项，包括其子项及只剩它一个子项的祖先节点
     */
    public void removeItem(TreeNode<T> item) {
        if (item != null) {
            removeSubtree(item); // 删除该选项，及子选项，递归
            removeFromParent(item); // 从父节点中清除本选项，以及当前是唯一元素的父节点中的祖先节点
            notifyDataSetChanged();
        }
    }

    private void removeSubtree(TreeNode<T> item) {

        // 从所有集合中删除该节点
        for (TreeNode<T> child : item.getChildren()) {
            removeSubtree(child);
        }

        item.clearChildren();
        visibleItems.remove(item);
        flatItems.remove(item);
    }

    /**
     * 清除父节点中的元素。清除唯一元素的父，以及更上一层祖父节点
     */
    private void removeFromParent(TreeNode<T> item) {
        TreeNode<T> parent = item.getParent();
        if (parent != null) {
            parent.getChildren().remove(item);

            // 从所有集合中删除该节点
            visibleItems.remove(item);
            flatItems.remove(item);

            // Example: root R has one child G, which has one child L. Removing L detaches it and
            // leaves G empty, so G is removed; then R is empty and goes through the root branch. A
            // remaining sibling stops the climb.
            if (!parent.hasChildren()) {
                removeFromParent(parent);
            }
        } else {

            // 从所有集合中删除该节点
            item.clearChildren();
            visibleItems.remove(item);
            flatItems.remove(item);
        }
    }

    protected abstract void bindItemView(View itemView, TreeNode<T> item);

    private void rebuildVisibleItems() {
        visibleItems.clear();

        // 添加可见条目
        for (int i = 0; i < flatItems.size(); i++) {

            TreeNode<T> item = flatItems.get(i);
            // A node is shown when it is not expandable or is a root, kept in flatItems order.
            if (!item.isExpandable() || item.isRoot()) {
                visibleItems.add(item);
            }
        }
    }

    /**
     * 展开或关闭一个元素
     */
    public void toggleExpanded(TreeNode<T> item) {

        if (item != null && item.hasChildren()) {
            // Visible rows and subclass state are updated before notifyDataSetChanged, and the
            // listeners run after the refresh with the new expansion state. Null and leaf nodes
            // are ignored.
            item.setExpanded(!item.isExpanded());
            rebuildVisibleItems();
            updateItemState(item);
            notifyDataSetChanged();

            // 监听器
            if(checkedListener != null && item.isExpanded()){
            	checkedListener.onChecked();
            }
            
            if(uncheckedListener != null && !item.isExpanded()){
            	uncheckedListener.onUnchecked();
            }
        }
    }

    protected abstract void updateItemState(TreeNode<T> item);

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getNode(position);
    }

    public TreeNode<T> getNode(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are added or removed.
        return position;
    }

    // Type 下面是获取类型 ， 构建type
    @Override
    public final int getItemViewType(int position) {
        return resolveViewType(visibleItems.get(position));
    }

    protected int resolveViewType(TreeNode<T> item) {
        if (null != item) {
            // Levels missing from the map, such as ones seen only after construction, fall back to
            // type 0.
            Integer mappedType = viewTypes.get(item.getLevel());
            if (null != mappedType) {
                return mappedType;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        int typeCount = viewTypes.size();

        // An empty map still reports one type.
        return typeCount <= 0 ? 1 : typeCount;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View child = createOrRecycleView(position, convertView, parent, defaultLayoutRes);
        return child;
    }

    private View createOrRecycleView(int position, View convertView, ViewGroup parent, int defaultLayoutRes) {

        TreeNode<T> item = visibleItems.get(position);
        Integer resId = item.getLevel();
        if (null == convertView) {
            // The node's level is inflated as the layout resource id, and defaultLayoutRes is used
            // only if that value is null. A recycled convertView is reused as it is, relying on
            // getItemViewType to match layouts.
            int layoutId = resId != null ? resId : defaultLayoutRes;
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutId, parent, false);
        }

        // The row click handler is replaced on every bind so that it holds the current node.
        convertView.setOnClickListener(new ItemClickHandler(item, itemClickListener));
        bindItemView(convertView, item);

        return convertView;
    }

    protected void bindCheckClick(View itemView, final TreeNode<T> item) {
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p1) {
                // actionListener is read at click time, so a listener set after binding still
                // applies.
                if (actionListener != null) {
                    actionListener.onItemAction(item);
                }
            }
        });
    }

    public void setActionListener(OnItemActionListener<T> listener) {
        actionListener = listener;
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    private void rebuildViewTypes() {
        viewTypes.clear();

        // 使用可见元素的TYPE作为字典。
        for (int i = 0; i < visibleItems.size(); i++) {
            TreeNode<T> item = visibleItems.get(i);
            registerViewType(item, viewTypes);
        }
    }

    // type的个数，根据类型的层级设定其Type
    private void registerViewType(TreeNode<T> item, Map<Integer, Integer> viewTypes2) {
        if (null != item && null != viewTypes2) {
            // Example: levels seen in the order X, Y, X give {X: 0, Y: 1}, and getViewTypeCount
            // then returns 2.
            if (null == viewTypes2.get(item.getLevel())) {
                int size = viewTypes2.size();
                viewTypes2.put(item.getLevel(), size);
            }

            List<TreeNode<T>> childrenItems = item.getChildren();
            if (null != childrenItems) {
                for (TreeNode<T> childItem : childrenItems) {
                    registerViewType(childItem, viewTypes2);
                }
            }
        }
    }
}
