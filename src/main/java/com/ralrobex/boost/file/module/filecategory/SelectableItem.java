/*
 * Holds a key and a tri-state selection flag for a group. Equality and hashing follow the key when
 * it is non-empty and fall back to object identity otherwise.
 */
package com.ralrobex.boost.file.module.filecategory;

import android.text.TextUtils;

public class SelectableItem {
	public enum SelectState {
		SelectAll, // 选中当前组
		CancleAll, // 不选中当前组
		Other    // 当前组部分选中
	}

	public String key;
	public SelectState selectState = SelectState.CancleAll;

	public boolean isAllSelected() {
		if(selectState == SelectState.SelectAll)
			return true;
		return false;
	}
	
	/**
	 * With no key the identity hash is used, which matches the identity equality used in that
	 * case.
	 */
	@Override
	public int hashCode() {
		if (!TextUtils.isEmpty(key)) {
			return key.hashCode();
		} else {
			return super.hashCode();
		}
	}
	
	/**
	 * Items with the same non-empty key are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SelectableItem && !TextUtils.isEmpty(key)) {
			return key.equals(((SelectableItem) o).key);
		}

		return super.equals(o);
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
