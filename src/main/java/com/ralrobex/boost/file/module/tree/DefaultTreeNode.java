/*
 * Implements a tree node for expandable lists, keeping a parent link, a value, a mutable child
 * list, an expanded flag and a level. NodeFactory builds TrashItem nodes, either as a flat list
 * without parents or as children linked to a given parent. isExpandable walks up the parent links
 * to decide.
 */
package com.ralrobex.boost.file.module.tree;

import com.ralrobex.boost.file.module.clean.model.TrashItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultTreeNode<T> implements TreeNode<T> {
	
	private TreeNode<T> parent;
	private T value;
	private final List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();
	@SuppressWarnings("unused")
	private boolean selected = false;
	@SuppressWarnings("unused")
	private int sortOrder = 0;
	private boolean expanded = false;
	@SuppressWarnings("unused")
	private boolean visible = true;
	/**
	 * -1 means no level was given, which getLevel reports as null.
	 */
	private int level = -1;
	

	public DefaultTreeNode(T value, int level) {
        this.value = value;
        this.level = level;
    }

	@Override
	public Integer getLevel() {
		if(level == -1)
			return null;
		return level;
	}
	
	public void setParent(TreeNode<T> parent) {
        this.parent = parent;
    }

	@Override
	public TreeNode<T> getParent() {
        return parent;
    }

    @Override
    public T getValue() {
        return value;
    }

	@Override
	public boolean isRoot() {
        return parent == null;
    }

	@Override
	public List<TreeNode<T>> getChildren() {
        return children;
    }
	
	@Override
	public void clearChildren(){
		children.clear();
	}
	
	@Override
	public boolean hasChildren() {
        return !children.isEmpty();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }
    @Override
	public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

	/**
	 * For a root, returns true while it is collapsed. For any other node, returns true if its
	 * parent is collapsed, and otherwise asks the parent. For example, a child of an expanded root
	 * returns false.
	 */
	@Override
	public boolean isExpandable() {
		if(null == parent){
			return !expanded;
		}
		if(!parent.isExpanded()){
			return true;
		}
		return parent.isExpandable();
	}
	
	public final static class NodeFactory {

		/**
		 * The nodes it returns have no parent, so each one reports isRoot as true.
		 */
		public static List<TreeNode<TrashItem>> createNodes(
				List<TrashItem> list, int level) {
			List<TreeNode<TrashItem>> result = new ArrayList<TreeNode<TrashItem>>();
			for (TrashItem item : list) {
				DefaultTreeNode<TrashItem> node = new DefaultTreeNode<TrashItem>(item, level);
				result.add(node);
			}
			return result;
		}

		/**
		 * A null parent does nothing. Each new node is appended to the parent's child list and
		 * linked back to that parent.
		 */
		public static void addChildren(TreeNode<TrashItem> parent,
				List<TrashItem> list, int level) {
			if (parent == null) {
				return;
			}
			for (TrashItem item : list) {
				DefaultTreeNode<TrashItem> node = new DefaultTreeNode<TrashItem>(item, level);
				if (parent.getChildren() != null) {
					parent.getChildren().add(node);
					node.setParent(parent);
				}
			}
		}

	}

}
