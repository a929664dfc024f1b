/*
 * One entry in the adapter's source list, holding an ExpandableGroup built from data, children and
 * the expanded flag. Reads of data and children go through that group.
 */
package com.common.clean.widget.model;

import java.util.List;

public class ItemNode<T, S> {
    private ExpandableGroup group;

    public ItemNode(T data, List<S> children, boolean expanded) {
        this.group = new ExpandableGroup(data, children, expanded);
    }

    public ExpandableGroup getGroup() {
        return group;
    }

    public T getData() {
        return (T) group.getData();
    }

    /**
     * A null or empty list is ignored; the removal changes the group's shared children list.
     */
    public void removeChildren(List<S> removeChildren) {
        if (removeChildren == null || removeChildren.isEmpty()) {
            return;
        }
        group.removeChildren(removeChildren);
    }

    public List<S> getChildren() {
        return group.getChildren();
    }

    /**
     * Hash and equality follow the group's, which in turn depend on the data's hash code.
     */
    @Override
    public int hashCode() {
        if (group != null) {
            return group.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            return this.hashCode() == obj.hashCode();
        }
        return super.equals(obj);
    }
}
