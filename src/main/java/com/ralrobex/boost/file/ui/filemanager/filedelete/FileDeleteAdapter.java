/*
 * Backs a RecyclerView that lists the files of one category and lets the user tick rows. The
 * ticked set can then be counted, sized, read back or removed. onCreateViewHolder and
 * onBindViewHolder pick one of three holders from the category: image tile, video row or generic
 * file row. Each holder's bind draws its item and wires its checkbox. The query methods scan items
 * on every call instead of keeping counters, so they stay correct after any toggle. Holder click
 * handlers get the row position from the Integer tag that onBindViewHolder stores on itemView, and
 * every mutator ends with notifyDataSetChanged so all rows redraw.
 */
package com.ralrobex.boost.file.ui.filemanager.filedelete;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.icon.FileIconLoader;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.common.clean.widget.callback.ClickCallback;
import com.common.clean.widget.callback.ExpandCallback;
import com.common.clean.widget.callback.LongClickCallback;
import com.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the rows of one file category. All rows share one view type, chosen from fileType
 * rather than from each item. Selection state lives in FileItem.selected, so it lasts across
 * rebinds and recycling.
 */
public class FileDeleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LongClickCallback itemLongClickListener;
    /**
     * Called on every checkbox toggle with the row position and the new state, after the item's
     * selected flag has already been flipped.
     */
    private ExpandCallback checkListener;
    private ClickCallback itemClickListener;
    private List<FileItem> items;
    /**
     * Passed into each bind instead of being read by the holders; when false, every holder hides
     * its checkbox.
     */
    private boolean checkMode;
    /**
     * Must not be null, because getItemViewType calls it on every row without a guard.
     */
    private FileCategory fileType;

    /**
     * Keeps the caller's list object itself, so removals made here also shrink the caller's list.
     * A null list becomes a new empty list.
     */
    FileDeleteAdapter(List<FileItem> list, FileCategory fileType) {
        this.fileType = fileType;
        if (list != null) {
            items = list;
        } else {
            items = new ArrayList<>();
        }
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    /**
     * Redraws all rows so that each bind shows or hides its checkbox for the new mode.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every item, including rows that are off screen, then redraws. deselectAll
     * below mirrors it.
     */
    public void selectAll() {
        for (FileItem f : items) {
            f.selected = true;
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (FileItem f : items) {
            f.selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Only drops ticked items from the list. It collects them first and removes them afterwards so
     * that items is never changed while the loop is iterating over it.
     */
    public void deleteSelected() {
        List<FileItem> selectedItems = new ArrayList<>();
        for (FileItem f : items) {
            if (f.selected) {
                selectedItems.add(f);
            }
        }

        if (!selectedItems.isEmpty()) {
            items.removeAll(selectedItems);
        }
        // The redraw happens even when nothing was ticked.
        notifyDataSetChanged();
    }

    /**
     * Matches items by name, not by path or identity, and uses a nested loop that costs
     * deleteItems × items comparisons. Example: with deleteItems [a.jpg] and items [a.jpg, b.jpg,
     * a.jpg], both a.jpg entries are collected and removed, leaving [b.jpg].
     */
    public void removeItems(List<FileItem> deleteItems) {
        List<FileItem> removeItems = new ArrayList<>();
        for (FileItem f : deleteItems) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).name.equals(f.name)) {
                    removeItems.add(items.get(i));
                }
            }
        }

        items.removeAll(removeItems);
        notifyDataSetChanged();
    }

    /**
     * Sums the sizes of ticked items into a long. For example, ticked items of size 1500 and 2500
     * give 4000. Returns 0 when nothing is ticked or the list is empty.
     */
    long getSelectedSize() {
        long selectedSize = 0;
        for (FileItem f : items) {
            if (f.selected) {
                selectedSize += f.size;
            }
        }
        return selectedSize;
    }

    /**
     * Returns a fresh list in display order. The FileItem objects in it are the adapter's own, so
     * changing their selected flag changes what the rows show after the next redraw.
     */
    public List<FileItem> getSelectedItems() {
        List<FileItem> fileItems = new ArrayList<>();
        for (FileItem f : items) {
            if (f.selected) {
                fileItems.add(f);
            }
        }
        return fileItems;
    }

    /**
     * An empty list counts as not all selected, so a select-all control stays off when there are
     * no rows.
     */
    boolean isAllSelected() {
        if (items.isEmpty()) {
            return false;
        }
        boolean allSelected = true;
        for (FileItem f : items) {
            if (!f.selected) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * Also returns false for an empty list. This function and isAllSelected are both false in two
     * cases: when there are no rows, and when only some rows are ticked.
     */
    boolean isNoneSelected() {
        if (items.isEmpty()) {
            return false;
        }
        boolean noneSelected = true;
        for (FileItem f : items) {
            if (f.selected) {
                noneSelected = false;
                break;
            }
        }
        return noneSelected;
    }

    public int getSelectedCount() {
        int count = 0;
        for (FileItem f : items) {
            if (f.selected) {
                count++;
            }
        }
        return count;
    }

    void setCheckListener(ExpandCallback checkListener) {
        this.checkListener = checkListener;
    }

    void setItemClickListener(ClickCallback listener) {
        itemClickListener = listener;
    }

    // 1: image item, 2: video item, 0: generic file row
    @Override
    public int getItemViewType(int position) {
        // Photo is tested before video, so a category that answers true to both gets image tiles.
        if (fileType.isPhoto()) {
            return 1;
        } else if (fileType.isVideo()) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The three branches must match the numbers returned by getItemViewType. Because no parent
        // is passed to inflate, the root's layout_ attributes are not resolved against the
        // RecyclerView.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filemanager_dir_recyle_child_img_item, null, false);
            return new ImageViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filemanager_dir_recyle_child_video_item, null, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filebrowser_file_browser_file_item, null, false);
            return new FileViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is computed again here so that each cast below matches the holder class created
        // in onCreateViewHolder.
        int itemType = getItemViewType(position);
        FileItem item = getItem(position);
        if (item != null) {
            if (itemType == 1) {
                ImageViewHolder h = (ImageViewHolder) viewHolder;
                h.bind(item, position, checkMode);
            } else if (itemType == 2) {
                VideoViewHolder h = (VideoViewHolder) viewHolder;
                h.bind(item, position, checkMode);
            } else {
                FileViewHolder h = (FileViewHolder) viewHolder;
                h.bind(item, position, checkMode);
            }
        }
        // The position is stored on every bind, because a recycled view moves to new positions.
        // The click handlers read this tag back as an Integer and pass it to the callbacks.
        viewHolder.itemView.setTag(position);
    }

    /**
     * Returns null for any position outside 0 to size-1 instead of throwing.
     */
    public FileItem getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Generic row: shows the name and modified time, then either the child count for a folder or
     * the formatted size and an icon loaded from the path for a file.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        CheckedTextView checkBox;
        TextView nameView, timeView, sizeView, countView;
        View imageLayout;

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
        public void onClick(View view) {
            // The tag check skips clicks that arrive before the view has been bound for the first
            // time.
            if (itemClickListener != null && view.getTag() != null) {
                int pos = (Integer) view.getTag();
                itemClickListener.onItemClick(view, pos);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null && view.getTag() != null) {
                int pos = (Integer) view.getTag();
                itemLongClickListener.onItemLongClick(view, pos);
            }
            return true;
        }

        @SuppressLint("SetTextI18n")
        void bind(FileItem file, final int position, boolean checkMode) {
            if (file == null) {
                return;
            }
            nameView.setText(file.name);
            timeView.setText(DateUtils.formatDateTime(file.dateModified));
            // A folder shows its child count in parentheses, so 12 children gives "(12)", together
            // with a fixed folder icon.
            if (file.isDirectory) {
                sizeView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                countView.setText("(" + file.childCount + ")");
                thumbnail.setImageResource(R.mipmap.filebrowser_file_folder);
            } else {
                countView.setVisibility(View.GONE);
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(FileSizeFormatter.format(file.size, 1));
                FileIconLoader.loadIcon(file.path, thumbnail);
            }

            if (checkMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The listener below captures this bind's file and position. Each bind replaces it, so
            // a recycled row never toggles the item it showed before.
            final CheckedTextView box = checkBox;
            box.setChecked(file.selected);
            // A tap flips the model flag first, then the box, then notifies checkListener. The
            // adapter does not redraw itself here, so totals such as getSelectedCount are updated
            // on screen only if the listener reads them again.
            box.setOnClickListener(view -> {
                file.selected = !file.selected;
                box.setChecked(file.selected);
                if (checkListener != null) {
                    checkListener.onExpandChanged(box, position, file.selected);
                }
            });
        }
    }

    /**
     * Image tile: holds only a thumbnail, loaded from file.path with a fallback image if loading
     * fails, and a checkbox that works the same way as in the generic row.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        CheckedTextView checkBox;

        ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.child_checkbox);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null && view.getTag() != null) {
                int pos = (Integer) view.getTag();
                itemClickListener.onItemClick(view, pos);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null && view.getTag() != null) {
                int pos = (Integer) view.getTag();
                itemLongClickListener.onItemLongClick(view, pos);
            }
            return true;
        }

        void bind(FileItem file, int position, boolean checkMode) {
            if (file == null) {
                return;
            }
            ImageLoader.loadFileFromSource(thumbnail, file.path, 0, R.mipmap.load_fail_default);
            checkBox.setChecked(file.selected);
            checkBox.setOnClickListener(view -> {
                file.selected = !file.selected;
                checkBox.setChecked(file.selected);
                if (checkListener != null) {
                    checkListener.onExpandChanged(checkBox, position, file.selected);
                }
            });
            if (checkMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Video row: shows a thumbnail, name, size, modified time and formatted duration. Clicks are
     * listened for on the inner container view instead of on itemView.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView thumbnail;
        CheckedTextView checkBox;
        TextView nameView, timeView, sizeView, durationView;
        RelativeLayout container;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.child_checkbox);
            nameView = itemView.findViewById(R.id.file_name);
            timeView = itemView.findViewById(R.id.modified_time);
            sizeView = itemView.findViewById(R.id.file_size);
            durationView = itemView.findViewById(R.id.duration);
            container = itemView.findViewById(R.id.child);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null && view.getTag() != null) {
                int pos = (Integer) view.getTag();
                itemClickListener.onItemClick(view, pos);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null && view.getTag() != null) {
                int pos = (Integer) view.getTag();
                itemLongClickListener.onItemLongClick(view, pos);
            }
            return true;
        }

        /**
         * Uses the same checkbox wiring as the other holders. The listener is replaced on each
         * bind, so it always toggles the item currently shown.
         */
        void bind(FileItem file, int position, boolean checkMode) {
            if (file == null) {
                return;
            }
            ImageLoader.loadFile(thumbnail, file.path, 0, R.mipmap.load_fail_default);
            checkBox.setChecked(file.selected);
            checkBox.setOnClickListener(view -> {
                file.selected = !file.selected;
                checkBox.setChecked(file.selected);
                if (checkListener != null) {
                    checkListener.onExpandChanged(checkBox, position, file.selected);
                }
            });
            if (checkMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            nameView.setText(file.name);
            sizeView.setText(FileSizeFormatter.format(file.size, 1));
            timeView.setText(DateUtils.formatDateTime(file.dateModified));
            durationView.setText(DateUtils.formatDuration(file.duration));
        }
    }
}
