/*
 * One group's data, its child list and its expanded flag. The adapter flips the flag with toggle
 * and splices the children into its flat row list.
 */
package com.common.clean.widget.model;

import java.util.List;

public class ExpandableGroup <T, S> extends Item {
    private boolean expanded = true;

    private T data;
    private List<S> children;

    public ExpandableGroup(T data, List<S> children, boolean expanded) {
        this.data = data;
        this.children = children;
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
    }

    public boolean hasChildren() {
        return getChildren() != null && !getChildren().isEmpty();
    }

    public List<S> getChildren() {
        return children;
    }

    /**
     * Changes the list passed to the constructor, which the adapter's childLists holds too; the
     * rows on screen change only on refresh.
     */
    public void removeChildren(List<S> removeChildren) {
        children.removeAll(removeChildren);
    }

    public T getData() {
        return data;
    }

    /**
     * The hash follows data, so groups with equal data hash alike.
     */
    @Override
    public int hashCode() {
        if (data != null) {
            return data.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Equality compares hash codes only, so any object with the same hash counts as equal;
     * findGroupIndex relies on this to locate a group.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            return this.hashCode() == obj.hashCode();
        }
        return super.equals(obj);
    }
}
