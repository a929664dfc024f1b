/*
 * Defines the operations a tree node exposes for expandable lists: navigating parents and
 * children, the expansion state and the node's level.
 */
package com.ralrobex.boost.file.module.tree;

import java.util.List;

public interface TreeNode<T> {
	
	public TreeNode<T> getParent();
	
	public void setExpanded(boolean isExpanded);
	
	public List<TreeNode<T>> getChildren();
	
	public T getValue();
	
	public boolean isExpanded();
	
	public boolean isExpandable();

	public void clearChildren();

	public boolean hasChildren();

	public boolean isRoot();
	
	public Integer getLevel();

}
