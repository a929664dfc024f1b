/*
 * Adapts a list of ItemNode groups for a RecyclerView by flattening them into items, where each
 * group row is followed by its children while it is expanded. rebuildItems fills items and the
 * per-group childLists from nodes. A row's type depends on whether its entry is an
 * ExpandableGroup, and subclasses supply the views, holders and binding. bindItem maps a row back
 * to its node and child index by searching, binds it and wires the click listeners. A group click
 * collapses or expands that group in place: it splices the children into items and notifies the
 * inserted or removed range plus the rows below.
 */
package com.common.clean.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.clean.widget.holder.ExpandableViewHolder;
import com.common.clean.widget.listener.AdapterListeners;
import com.common.clean.widget.model.ExpandableGroup;
import com.common.clean.widget.model.ItemNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable Adapter
 * 
 */
public abstract class ExpandableAdapter<T, S, VH extends ExpandableViewHolder> extends
        RecyclerView.Adapter {
    protected static final String TAG = "a";

    protected Context context;

    /**
     * Flat list the RecyclerView shows, mixing ExpandableGroup entries and raw child objects,
     * hence the raw type; every position argument in this class indexes it.
     */
    protected List items = new ArrayList();
    /**
     * Entry i is the same children list that node i's group holds. findGroupIndex and
     * findChildIndex search it to map a child row back to its group and child index.
     */
    protected List<List<S>> childLists;

    protected AdapterListeners.LongClickListener longClickListener;
    protected AdapterListeners.ClickListener clickListener;
    protected AdapterListeners.ExpandListener expandListener;

    /**
     * Source groups exactly as passed in; getNodes hands out this same list, and the "group"
     * numbers in the public methods index it.
     */
    private List<ItemNode> nodes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        // The cast holds because every holder comes from createItemViewHolder, which returns VH.
        bindItem((VH) view, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createItemViewHolder(viewGroup, type);
    }

    /**
     * items is built at once, so nodes must be non-null here. Listener fields are read when a
     * click happens, so setting them after construction still applies to rows already bound.
     */
    public ExpandableAdapter(Context context, List<ItemNode> nodes) {
        this.context = context;
        this.nodes = nodes;
        rebuildItems();

        notifyDataSetChanged();
    }

    public void setClickListener(AdapterListeners.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setExpandListener(AdapterListeners.ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setLongClickListener(AdapterListeners.LongClickListener showListener) {
        this.longClickListener = showListener;
    }

    /**
     * Only nodes changes here; the rows on screen and childLists stay as they were until refresh
     * rebuilds them.
     */
    public void removeNode(ItemNode node) {
        nodes.remove(node);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the entry's class alone. For example, items [A, x, y, B] give group,
        // child, child, group.
        if (items.get(position) instanceof ExpandableGroup) {
            return ExpandableViewHolder.TYPE_GROUP;
        } else {
            return ExpandableViewHolder.TYPE_CHILD;
        }
    }

    public abstract View createGroupView(ViewGroup viewGroup);

    public abstract View createChildView(ViewGroup viewGroup);

    /**
     * group is the index into nodes and position is the adapter row.
     */
    public abstract void bindGroupView(VH view, int group, int position, T item);

    /**
     * child is the index within that group's children list, resolved by findChildIndex.
     */
    public abstract void bindChildView(VH view, int group, int child, int position, S item);

    public abstract VH createViewHolder(Context context, View view, int viewType);

    /**
     * A type other than group or child leaves view null, and it is still handed to
     * createViewHolder.
     */
    public VH createItemViewHolder(ViewGroup viewGroup, int type) {
        View view = null;
        switch (type) {
            case ExpandableViewHolder.TYPE_GROUP:
                view = createGroupView(viewGroup);
                break;
            case ExpandableViewHolder.TYPE_CHILD:
                view = createChildView(viewGroup);
                break;
            default:
                break;
        }
        return createViewHolder(context, view, type);
    }

    /**
     * group is a nodes index, not an adapter position, and an out-of-range index throws from
     * List.get. The result is null when the node or its group is null.
     */
    @SuppressWarnings("unchecked")
    public T getGroupItem(int group) {
        ItemNode node = nodes.get(group);
        if (node == null || node.getGroup() == null
                || !(node.getGroup() instanceof ExpandableGroup)) {
            return null;
        }
        return (T) node.getData();
    }

    public List<ItemNode> getNodes() {
        return nodes;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public ItemNode<T, S> getNode(int position) {
        return nodes.get(position);
    }

    /**
     * child indexes the group's own children list, whether or not the group is expanded.
     */
    @SuppressWarnings("unchecked")
    public S getChildItem(int group, int child) {
        ItemNode node = nodes.get(group);
        if (node == null || node.getGroup() == null
                || !(node.getGroup() instanceof ExpandableGroup)) {
            return null;
        }
        return (S) node.getGroup().getChildren().get(child);
    }

    @SuppressWarnings("unchecked")
    public List<S> getChildren(int group) {
        ItemNode node = nodes.get(group);
        if (node == null || node.getGroup() == null
                || !(node.getGroup() instanceof ExpandableGroup)) {
            return null;
        }
        return (List<S>) node.getGroup().getChildren();
    }

    @SuppressWarnings("unchecked")
    public void bindItem(final VH holder, final int position) {
        // Both indices are found by linear search on every bind. For nodes A (expanded, children
        // x, y) and B, items are [A, x, y, B]: position 2 gives group 0, child 1, and position 3
        // gives group 1, child -1.
        final Object item = this.items.get(position);
        final int groupIndex = findGroupIndex(position);
        final int childIndex = findChildIndex(groupIndex, position);

        if (item != null && item instanceof ExpandableGroup) {
            bindGroupView(holder, groupIndex, position, (T) ((ExpandableGroup) item).getData());

            // position and groupIndex are captured at bind time. They stay correct because expand
            // and collapse notify every row below the change, which rebinds those rows with fresh
            // values.
            holder.groupContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group点击事件的回调
                    if (clickListener != null) {
                        clickListener.onGroupClick(position, groupIndex, holder.groupContainer);
                    }
                
                    // Expanded state is read at click time from the group object, so repeated
                    // clicks alternate between collapse and expand.
                    if (item instanceof ExpandableGroup) {
                        if (((ExpandableGroup) item).isExpanded()) {
                            collapseGroup(position);
                        } else {
                            expandGroup(position);
                        }
                    }
                }
            });

            holder.groupContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Group长按点击事件的回调
                    if (longClickListener != null) {
                        longClickListener.onGroupLongClick(position, groupIndex, holder.groupContainer);
                    }
                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return true;
                }
            });
        } else {
            bindChildView(holder, groupIndex, childIndex, position, (S) item);

            final int groupCopy = groupIndex;
            final int childCopy = childIndex;
            holder.childContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Child点击事件的回调
                    if (clickListener != null) {
                        clickListener.onChildClick(position, groupCopy, childCopy, holder.childContainer);
                    }
                }
            });

            holder.childContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Child长按点击事件的回调
                    if (longClickListener != null) {
                        // The group index is looked up again at press time, while childIndex is
                        // still the value from bind time.
                        int groupIndex = findGroupIndex(position);                        
                        longClickListener.onChildLongClick(position, groupIndex, childIndex, holder.childContainer);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Rebuilds items and childLists in node order. A node with a null group ends the loop, and no
     * nodes after it are shown. childLists.add(i, ...) works because the list was just cleared and
     * i grows from 0.
     */
    private void rebuildItems() {
        if (items != null) {
            items.clear();
        }

        if (childLists == null) {
            childLists = new ArrayList<List<S>>();
        }
        childLists.clear();

        for (int i = 0; i < nodes.size(); i++) {
            if (!(nodes.get(i).getGroup() instanceof ExpandableGroup)) {
                break;
            }
            ExpandableGroup group = nodes.get(i).getGroup();
            childLists.add(i, group.getChildren());

            items.add(group);
            if (group != null && group.hasChildren() && group.isExpanded()) {
                // Children are added only for an expanded group that has a non-empty list.
                items.addAll(group.getChildren());
            }
        }
    }

    /**
     * group is a nodes index; an out-of-range index throws.
     */
    public boolean isGroupExpanded(int group) {
        ItemNode node = nodes.get(group);
        if (node == null || node.getGroup() == null
                || !(node.getGroup() instanceof ExpandableGroup)) {
            return false;
        }

        return node.getGroup().isExpanded();
    }

    /**
     * position must be the adapter row of a group. The method returns without change for a child
     * row or a group that is already expanded.
     */
    private void expandGroup(int position) {
        Object item = items.get(position);
        if (item == null) {
            return;
        }
        if (!(item instanceof ExpandableGroup) ) {
            return;
        }
        
        ExpandableGroup group = (ExpandableGroup)item;
        if (group.isExpanded()) {
            return;
        }

        // When isInsertAfterGroup is false, every other expanded group is collapsed first. Because
        // that shifts rows, the insert point in this mode is found again with indexOf instead of
        // position.
        if (!isInsertAfterGroup()) {
            for (int i = 0; i < items.size(); i++) {
                if (i == position) {
                    continue;
                } else {
                    int groupPosition = collapseGroup(i);
                    if (groupPosition != -1) {
                        position = groupPosition;
                    }
                }
            }
        }

        // A group with no children is left collapsed and no rows are notified.
        if (!group.hasChildren()) {
            return;
        }
        List children = group.getChildren();
        group.toggle();

        if (isInsertAfterGroup()) {
            // 显示在Group之后            
            items.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
            notifyItemRangeChanged(position + 1, items.size() - (position + 1));
        } else {
            int index = items.indexOf(item);
            items.addAll(index + 1, children);
            notifyItemRangeInserted(index + 1, children.size());
            notifyItemRangeChanged(index + 1, items.size() - (index + 1));
        }
    }

    /**
     * Returns position when it collapsed an expanded group that has children. Otherwise it returns
     * -1, which expandGroup uses to tell which rows it collapsed.
     */
    private int collapseGroup(int position) {
        Object item = items.get(position);
        if (item == null) {
            return -1;
        }
        if (!(item instanceof ExpandableGroup) ) {
            return -1;
        }

        ExpandableGroup group = (ExpandableGroup)item;        
        if (!group.isExpanded()) {
            return -1;
        }
        
        int itemCount = items.size();

        if (group.hasChildren()) {
            List children = group.getChildren();
            group.toggle();            
            // removeAll drops every element equal to a child. The notifications assume those
            // children sat directly after position. Example: collapsing A at 0 in [A, x, y] leaves
            // [A] and reports rows 1–2 removed.
            items.removeAll(children);
            notifyItemRangeRemoved(position + 1, children.size());
            notifyItemRangeChanged(position + 1, items.size() - (position + 1));
            return position;
        }
        return -1;
    }

    /**
     * A group row is matched to a node through ExpandableGroup.equals, which compares hash codes.
     * A child row is matched to the first childLists entry that contains it. The result is -1 when
     * neither matches.
     */
    private int findGroupIndex(int position) {
        Object item = items.get(position);
        
        // 根据Node结构的group索引
        if (item instanceof ExpandableGroup) {
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i).getGroup().equals(item)) {
                    return i;
                }
            }
        }

        // 根据childLists匹配
        for (int i = 0; i < childLists.size(); i++) {
            if (childLists.get(i).contains(item)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * indexOf gives -1 for an entry that is not in the list, such as a group row. A groupIndex of
     * -1 makes get throw, and the catch turns that into 0.
     */
    private int findChildIndex(int groupIndex, int position) {
        Object item = items.get(position);
        try {
            return childLists.get(groupIndex).indexOf(item);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * Picks up changes made through removeNode, edits to child lists and changes to expanded
     * flags, by rebuilding items from nodes.
     */
    public void refresh() {
        notifyDataSetChanged();
        rebuildItems();
    }


    /**
     * Subclasses return false to get the mode where opening one group first closes all the others.
     */
    public boolean isInsertAfterGroup() {
        return true;
    }
}
