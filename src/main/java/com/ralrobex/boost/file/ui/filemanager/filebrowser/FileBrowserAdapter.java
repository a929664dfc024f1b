/*
 * Backs a RecyclerView list of FileItem rows for a file browser. Each item's own selected flag is
 * the only record of selection, and the count, path, folder and APK queries all scan it.
 * FileViewHolder stores the bound position in the row view's tag, so click and long-click
 * callbacks can report it, while the row checkbox flips the item's flag and reports through the
 * check callback. Copying to another folder reads only the separate selectedItems snapshot, so
 * updateSelectedItems must run before isValidTargetDir and moveSelectedTo.
 */
package com.ralrobex.boost.file.ui.filemanager.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ralrobex.boost.file.module.media.query.FileSorter;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.FileUtils2;
import com.common.clean.widget.callback.ClickCallback;
import com.common.clean.widget.callback.ExpandCallback;
import com.common.clean.widget.callback.LongClickCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "l";
    /**
     * Passed to every bind call; setShowCheckbox redraws all rows so the new visibility takes
     * effect at once.
     */
    private boolean showCheckbox;
    /**
     * Holds the caller's list by reference, so sorting and deleteSelected change that same list.
     */
    private List<FileItem> items = new ArrayList<>();
    /**
     * Filled only by updateSelectedItems and left stale after later selection changes until that
     * method runs again.
     */
    private List<FileItem> selectedItems = new ArrayList<>();

    private ClickCallback itemClickListener;
    private LongClickCallback itemLongClickListener;
    private ExpandCallback itemCheckListener;

    FileBrowserAdapter() {
        super();
    }

    /**
     * A null argument becomes an empty list. Nothing is redrawn here, so the caller must notify
     * the adapter afterwards.
     */
    public void setItems(List<FileItem> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    /**
     * Sorts the held list in place and does not redraw rows.
     */
    void scanItems() {
        if (items != null) {
            FileSorter.sortByName(items);
        }
    }

    public void setShowCheckbox(boolean show) {
        showCheckbox = show;
        notifyDataSetChanged();
    }

    boolean hasSelectedFolder() {
        for (FileItem item : items) {
            if (item.selected && item.isDirectory) {
                return true;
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
     * Matches are gathered first because removing from items inside its own for-each loop would
     * throw ConcurrentModificationException. Rows are redrawn even when nothing was selected.
     */
    public void deleteSelected() {
        List<FileItem> list = new ArrayList<>();
        for (FileItem item : items) {
            if (item.selected) {
                list.add(item);
            }
        }
        if (!list.isEmpty()) {
            items.removeAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * An empty list gives false here and also from isNoneSelected, so neither state is reported
     * for it.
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

    /**
     * Builds a fresh list on each call; the local name shadows the field, and the selectedItems
     * snapshot is left untouched.
     */
    List<FileItem> getSelectedItems() {
        List<FileItem> selectedItems = new ArrayList<>();
        for (FileItem item : items) {
            if (item.selected) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (FileItem item : items) {
            if (item.selected) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    /**
     * Only selected non-folders are tested, so a selected folder holding APKs does not count.
     */
    boolean hasSelectedProtected() {
        for (FileItem item : items) {
            if (item.selected && !item.isDirectory) {
                if (ApkScanner.isApkFile(item.path)) {
                    return true;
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


    /**
     * Replaces the snapshot with the items whose flag is set right now.
     */
    public void updateSelectedItems() {
        selectedItems.clear();
        for (FileItem item : items) {
            if (item.selected) {
                selectedItems.add(item);
            }
        }
    }

    // The target must not lie inside one of the selected items.
    public boolean isValidTargetDir(String targetDir) {
        // Checks only selectedItems, so call updateSelectedItems first. A null or empty target
        // always passes. The test is a plain string prefix: source /a/b with target /a/b/c gives
        // /a/b/c/b and is rejected. Target /a gives /a/b, equal to the source, and is rejected
        // too. Target /a/bc gives /a/bc/b, which is not under /a/b, so it is accepted.
        if (!TextUtils.isEmpty(targetDir)) {
            for (FileItem item : selectedItems) {
                File from = new File(item.path);
                File to = new File(targetDir, from.getName());
                String sourcePath = from.getAbsolutePath();
                String targetPath = to.getAbsolutePath();
                if (targetPath.equals(sourcePath) || targetPath.startsWith(sourcePath + File.separator)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Copies each snapshot entry into targetDir under its own name, using copyDirectory for
     * folders and copyFile for files; nothing is removed from the source. An empty target or empty
     * snapshot returns true. A failure does not stop the loop: with three entries where the second
     * fails, all three are attempted and false is returned.
     */
    public boolean moveSelectedTo(String targetDir) {
        boolean ok = true;
        if (!TextUtils.isEmpty(targetDir) && !selectedItems.isEmpty()) {
            // Hands FileUtils2 a policy whose shouldOverwrite answer is always false.
            FileUtils2.OverwritePolicy policy = new FileUtils2.OverwritePolicy() {
                @Override
                public boolean shouldOverwrite() {
                    return false;
                }
            };
            for (FileItem item : selectedItems) {
                File from = new File(item.path);
                File to = new File(targetDir, from.getName());
                if (item.isDirectory) {
                    if (!FileUtils2.copyDirectory(from, to, policy)) {
                        ok = false;
                    }
                } else {
                    if (!FileUtils2.copyFile(from, to, policy)) {
                        ok = false;
                    }
                }
            }
        }
        return ok;
    }

    void setItemClickListener(ClickCallback callback) {
        itemClickListener = callback;
    }

    void setItemLongClickListener(LongClickCallback callback) {
        itemLongClickListener = callback;
    }

    void setItemCheckListener(ExpandCallback callback) {
        itemCheckListener = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFileViewHolder((FileViewHolder) holder, position);
    }

    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // With a null parent, the inflated root gets no layout params from the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.filebrowser_file_browser_file_item, null, false);
        return new FileViewHolder(itemView);
    }

    /**
     * The tag is set even when the position has no item, so the row's click handlers still have a
     * position to report.
     */
    public void bindFileViewHolder(FileViewHolder holder, int position) {
        FileItem item = getItem(position);
        if (item != null) {
            holder.bind(item, position, showCheckbox);
        }
        holder.itemView.setTag(position);
    }

    /**
     * A position outside the list gives null instead of throwing.
     */
    public FileItem getItem(int position) {
        FileItem item = null;
        if (position >= 0 && position < getItemCount()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        CheckedTextView checkBox;
        ImageView thumbnail;
        View imageLayout;
        TextView nameView;
        TextView sizeView;
        TextView countView;
        TextView timeView;

        FileViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.file_checkbox);
            thumbnail = itemView.findViewById(R.id.file_image);
            imageLayout = itemView.findViewById(R.id.image_layout);
            nameView = itemView.findViewById(R.id.file_name);
            countView = itemView.findViewById(R.id.file_count);
            timeView = itemView.findViewById(R.id.modified_time);
            sizeView = itemView.findViewById(R.id.file_size);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag stays null until the first bind, so a click before then is ignored.
            if (itemClickListener != null && v.getTag() != null) {
                itemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null && v.getTag() != null) {
                itemLongClickListener.onItemLongClick(v, (int) v.getTag());
            }
            // Returns true even with no listener, so the long press is always consumed and no
            // ordinary click follows it.
            return true;
        }

        @SuppressLint("SetTextI18n")
        void bind(final FileItem item, final int position, boolean showCheckbox) {
            if (item != null) {
                nameView.setText(item.name);
                timeView.setText(DateUtils.formatDateTime(item.dateModified));
                if (item.isDirectory) {
                    sizeView.setVisibility(View.GONE);
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("(" + item.childCount + ")");
                    thumbnail.setImageResource(R.mipmap.filebrowser_file_folder);
                } else {
                    countView.setVisibility(View.GONE);
                    sizeView.setVisibility(View.VISIBLE);
                    sizeView.setText(FileSizeFormatter.format(item.size, 1));
                    FileIconLoader.loadIcon(item.path, thumbnail);
                }

                if (showCheckbox) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                // Set on every bind because holders are reused, and a recycled row would otherwise
                // keep the previous item's check state.
                checkBox.setChecked(item.selected);
                // The listener is replaced on every bind, so it flips the item and reports the
                // position captured at that bind.
                checkBox.setOnClickListener(v -> {
                    item.selected = !item.selected;
                    checkBox.setChecked(item.selected);
                    if (itemCheckListener != null) {
                        itemCheckListener.onExpandChanged(checkBox, position, item.selected);
                    }
                });
            }
        }
    }
}
