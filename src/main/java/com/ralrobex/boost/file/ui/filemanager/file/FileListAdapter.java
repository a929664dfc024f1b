/*
 * Displays FileItem entries in a RecyclerView and keeps a selection flag on each item. The caller
 * passes in the backing list, sets the click, long-click and checkbox callbacks, and switches
 * check mode. Bulk operations (select all, deselect all, delete selected) change the items and
 * then call notifyDataSetChanged so every row rebinds. Binding stores the row position in the item
 * view's tag, and FileViewHolder reads that tag to tell the click callbacks which row was hit. The
 * query methods scan the same list to report the count, paths and kinds of the selected items.
 */
package com.ralrobex.boost.file.ui.filemanager.file;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.icon.FileIconLoader;
import com.ralrobex.boost.file.module.media.query.ApkScanner;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.clean.widget.callback.ClickCallback;
import com.common.clean.widget.callback.ExpandCallback;
import com.common.clean.widget.callback.LongClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 文描述 - 负责显示文件列表
 */

public class FileListAdapter extends RecyclerView.Adapter {
	/**
	 * Held by reference, not copied: deleteSelected shrinks the list given to the constructor, so
	 * the caller sees the removals.
	 */
	private List<FileItem> items;
	/**
	 * When true, rows show their checkbox; each row applies it in bind.
	 */
	private boolean checkMode;
	private ClickCallback itemClickListener;
	private LongClickCallback itemLongClickListener;
	private ExpandCallback itemCheckedListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((FileViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemView(parent, viewType);
	}

	/**
	 * A null list becomes an empty ArrayList, so the other methods never see a null items field
	 * from the constructor.
	 */
	FileListAdapter(List<FileItem> data) {
		if (data != null) {
			items = data;
		} else {
			items = new ArrayList<>();
		}
	}

	/**
	 * Rebinds all rows because checkbox visibility is set only during bind.
	 */
	public void setCheckMode(boolean mode) {
		checkMode = mode;
		notifyDataSetChanged();
	}

	public boolean isCheckMode() {
		return checkMode;
	}

	boolean hasSelectedFolder() {
		for (FileItem item : items) {
			if (item.selected) {
				if (item.isDirectory) {
					return true;
				}
			}
		}
		return false;
	}

	public void selectAll() {
		for (FileItem item : items) {
			item.selected = true;
		}
		notifyDataSetChanged();
	}

	public void deselectAll() {
		for (FileItem item : items) {
			item.selected = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Matches are collected first and removed afterwards, because removing inside the for-each
	 * loop would throw ConcurrentModificationException.
	 */
	public void deleteSelected() {
		List<FileItem> removeList = new ArrayList<>();
		for (FileItem item : items) {
			if (item.selected) {
				removeList.add(item);
			}
		}
		if (!removeList.isEmpty()) {
			items.removeAll(removeList);
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list counts as not all selected. With three items where one is unselected, the loop
	 * returns false when it reaches that item.
	 */
	boolean isAllSelected() {
		if (items.isEmpty()) {
			return false;
		}

		for (FileItem item : items) {
			if (!item.selected) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Also false for an empty list, so isAllSelected and isNoneSelected can both be false at the
	 * same time.
	 */
	boolean isNoneSelected() {
		if (items.isEmpty()) {
			return false;
		}

		for (FileItem item : items) {
			if (item.selected) {
				return false;
			}
		}

		return true;
	}

	List<FileItem> getSelectedItems() {
		List<FileItem> result = new ArrayList<>();
		for (FileItem item : items) {
			if (item.selected) {
				result.add(item);
			}
		}

		return result;
	}

	List<String> getSelectedPaths() {
		List<String> result = new ArrayList<>();

		for (FileItem item : items) {
			if (item.selected) {
				result.add(item.path);
			}
		}

		return result;
	}

	/**
	 * True when any selected entry is a file, not a folder, that ApkScanner.isApkFile accepts;
	 * folders are skipped before that check.
	 */
	boolean hasSelectedSpecialFile() {
		for (FileItem item : items) {
			if (item.selected) {
				if (!item.isDirectory) {
					if (ApkScanner.isApkFile(item.path)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	public int getSelectedCount() {
		int count = 0;
		for (FileItem item : items) {
			if (item.selected) {
				count++;
			}
		}
		return count;
	}

	void setOnItemLongClickListener(LongClickCallback itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	void setOnItemCheckedListener(ExpandCallback listener) {
		this.itemCheckedListener = listener;
	}

	void setOnItemClickListener(ClickCallback itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public FileViewHolder createItemView(ViewGroup parent, int viewType) {
		// Inflated with a null root, so layout parameters declared on the layout's root are not
		// resolved against the RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filebrowser_file_browser_file_item, null, false);
		return new FileViewHolder(v);
	}

	public void bindViewHolder(FileViewHolder viewHolder, int position) {

		FileItem item = getItem(position);

		if (item != null) {
			// Out-of-range positions give null from getItem, so the row keeps its previous
			// content, but its tag is still updated.
			viewHolder.bind(item, position, checkMode);
		}
		// The tag is the bind-time position that onClick and onLongClick pass on; it is refreshed
		// on each rebind.
		viewHolder.itemView.setTag(position);

	}

	public FileItem getItem(int position) {
		// Guards against stale positions by returning null instead of throwing.
		if (position < 0 || position >= getItemCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public class FileViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnLongClickListener {
		CheckedTextView checkBox;
		ImageView iconView;
		View imageLayout;
		TextView nameView;
		TextView countView;

		TextView modifiedTimeView;
		TextView sizeView;

		FileViewHolder(View
							   itemView) {
			super(itemView);

			checkBox = (CheckedTextView) itemView.findViewById(R.id.file_checkbox);
			iconView = (ImageView) itemView.findViewById(R.id.file_image);
			imageLayout = itemView.findViewById(R.id.image_layout);
			nameView = (TextView) itemView.findViewById(R.id.file_name);
			countView = (TextView) itemView.findViewById(R.id.file_count);
			modifiedTimeView = (TextView) itemView.findViewById(R.id.modified_time);
			sizeView = (TextView) itemView.findViewById(R.id.file_size);

		}

		@Override
		public void onClick(View v) {
			// Views whose tag was never set are ignored.
			if (itemClickListener != null && v.getTag() != null) {
				itemClickListener.onItemClick(v, (Integer) v.getTag());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (itemLongClickListener != null && v.getTag() != null) {
				itemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
			}
			// Always consumes the long press, so a normal click is not also delivered after it.
			return true;
		}

		@SuppressLint("SetTextI18n")
		void bind(final FileItem item, final int position, boolean mode) {
			if (item != null) {
				nameView.setText(item.name);
				modifiedTimeView.setText(DateUtils.formatDateTime(item.dateModified));

				itemView.setOnClickListener(this);
				itemView.setOnLongClickListener(this);

				// Folders show their child count in parentheses, so 5 children gives "(5)". Files
				// show their formatted size and an icon loaded by path.
				if (item.isDirectory) {
					// 过滤文件夹大小
					sizeView.setVisibility(View.GONE);
					countView.setVisibility(View.VISIBLE);
					countView.setText("(" + item.childCount + ")");
					iconView.setImageResource(R.mipmap.filebrowser_file_folder);
				} else {
					countView.setVisibility(View.GONE);
					sizeView.setVisibility(View.VISIBLE);
					sizeView.setText(FileSizeFormatter.formatSize(item.size, 1));
					FileIconLoader.loadIcon(item.path, iconView);
				}

				if (mode) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					checkBox.setVisibility(View.GONE);
				}

				// The listener flips the item's selected flag and the checkbox together, then
				// reports the new state with the bind-time position. It does not call
				// notifyDataSetChanged, so other rows are not rebound.
				final CheckedTextView checkBox = this.checkBox;
				checkBox.setChecked(item.selected);
				checkBox.setOnClickListener(v -> {
					boolean oldValue = item.selected;
					item.selected = !oldValue;
					checkBox.setChecked(!oldValue);
					if (itemCheckedListener != null) {
						itemCheckedListener.onExpandChanged(checkBox, position, !oldValue);
					}
				});
			}
		}

	}

}
