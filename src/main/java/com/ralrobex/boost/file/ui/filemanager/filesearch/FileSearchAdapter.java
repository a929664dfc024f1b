/*
 * Backs the search result list. It keeps the given FileItem list, or an empty list for null, and
 * can sort it by size, largest first. Each row shows the name, highlighted when a keyword is set,
 * and the modified time. Directories also show a child count and a folder icon; files show a
 * formatted size and a loaded icon. Every row view is tagged with its bound position, and the
 * holder's click handlers pass that tag to the callbacks the activity set. A checkbox's checked
 * state is stored on its FileItem.
 */
package com.ralrobex.boost.file.ui.filemanager.filesearch;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.filebrowser.icon.FileIconLoader;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.util.DateUtils;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.SearchHighlighter;
import com.common.clean.widget.callback.ClickCallback;
import com.common.clean.widget.callback.ExpandCallback;
import com.common.clean.widget.callback.LongClickCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件搜索结果列表的adapter
 */
public class FileSearchAdapter extends RecyclerView.Adapter {

    /**
     * The same list object the constructor received, not a copy, so sortItems reorders the
     * caller's list.
     */
    private List<FileItem> items;
    /**
     * Read by the activity to ignore taps and by bind to show or hide each row's checkbox.
     */
    private boolean selectionMode;
    private ClickCallback itemClickListener;
    private LongClickCallback itemLongClickListener;
    /**
     * Told about checkbox toggles, with the row position and new state, only when it is non-null.
     */
    private ExpandCallback itemCheckListener;
    /**
     * Starts empty, so names are shown without highlight until setKeyword gives a non-empty
     * keyword.
     */
    private String keyword = "";

    FileSearchAdapter(List<FileItem> resultItems) {
        if (resultItems != null) {
            items = resultItems;
        } else {
            items = new ArrayList<>();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // Larger files first, null items last
    private final Comparator<FileItem> sizeComparator = (first, second) -> {
        // Compares with < and == instead of subtracting sizes, so large sizes cannot overflow the
        // result. Sizes 10, 300 and 50 sort to 300, 50, 10.
        if (first != null && second != null) {
                if (first.size < second.size) {
                    return 1;
                } else if (first.size == second.size) {
                    return 0;
                } else {
                    return -1;
                }
        }
        // Two nulls compare equal; a single null compares greater, so it sorts after every
        // non-null item.
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return 1;
        } else {
            return -1;
        }
    };

    public boolean isSelectionMode() {
        return selectionMode;
    }

    void setOnItemLongClickListener(LongClickCallback l) {
        itemLongClickListener = l;
    }

    void setOnItemClickListener(ClickCallback l) {
        itemClickListener = l;
    }

    public FileViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item's XML root layout attributes are ignored and
        // RecyclerView applies its default layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_search_file_item, null, false);
        FileViewHolder holder = new FileViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(FileViewHolder holder, final int position) {
        FileItem item = getItem(position);
        if (item != null) {
            holder.bind(item, position, selectionMode);
        }

        // The tag is set even when the item is null, so a tap on any bound row has a position to
        // report.
        holder.itemView.setTag(position);
    }

    public FileItem getItem(int i) {
        // Out-of-range positions give null instead of throwing, which lets bindItem and the
        // activity's click callback skip them.
        if (i < 0 || i >= getItemCount()) {
            return null;
        }

        return items.get(i);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    void sortItems() {
        if (items != null) {
            Collections.sort(items, sizeComparator);
        }
    }

    /**
     * Row views, and click handlers that turn the itemView's position tag back into a callback
     * call.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CheckedTextView checkBox;
        ImageView thumbnail;
        View imageLayout;
        TextView nameText;
        TextView countText;
        TextView timeText;
        TextView sizeText;

        FileViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckedTextView) itemView.findViewById(R.id.file_checkbox);
            thumbnail = (ImageView) itemView.findViewById(R.id.file_image);
            imageLayout = itemView.findViewById(R.id.image_layout);
            nameText = (TextView) itemView.findViewById(R.id.file_name);
            countText = (TextView) itemView.findViewById(R.id.file_count);
            timeText = (TextView) itemView.findViewById(R.id.modified_time);
            sizeText = (TextView) itemView.findViewById(R.id.file_size);
        }

        @Override
        public void onClick(View view) {
            // The tag is a boxed Integer set in bindItem; the check skips views that were never
            // bound.
            if (itemClickListener != null && view.getTag() != null) {
                itemClickListener.onItemClick(view, (int) view.getTag());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null && view.getTag() != null) {
                itemLongClickListener.onItemLongClick(view, (int) view.getTag());
            }
            return true;
        }

        @SuppressLint("SetTextI18n")
        void bind(final FileItem item, final int position, boolean selection) {
            if (item != null) {
                // An empty or null keyword shows the plain name; otherwise SearchHighlighter marks
                // the keyword in the accent color.
                if(TextUtils.isEmpty(keyword)){
                    nameText.setText(item.name);
                }else{
                    SpannableString highlighted = SearchHighlighter.highlight(App.getAppContext(), item.name, R.color.color_FF4572, keyword);
                    nameText.setText(highlighted);
                }
                timeText.setText(DateUtils.formatDateTime(item.dateModified));

                // Both listeners go on the whole row, so the tag read in onClick and onLongClick
                // is the one bindItem set on the same view.
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);

                // Holders are reused between folders and files, so each branch sets the visibility
                // of both the size and count views. For example, a folder with childCount 12 shows
                // "(12)".
                if (item.isDirectory) {
                    sizeText.setVisibility(View.GONE);
                    countText.setVisibility(View.VISIBLE);
                    countText.setText("(" + item.childCount + ")");
                    thumbnail.setImageResource(R.mipmap.filebrowser_file_folder);
                } else {
                    countText.setVisibility(View.GONE);
                    sizeText.setVisibility(View.VISIBLE);
                    sizeText.setText(FileSizeFormatter.format(item.size, 1));
                    FileIconLoader.loadIcon(item.path, thumbnail);
                }

                // Checkbox visibility is set on every bind for the same reuse reason.
                if (selection) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                final CheckedTextView checkTextView = checkBox;
                // Checked state is read from the item on every bind, since a recycled checkbox
                // keeps the previous row's state. Toggling writes back to item.selected, so the
                // state survives scrolling.
                checkTextView.setChecked(item.selected);
                // The listener captures this bind's item and position, so a reused holder's
                // checkbox acts on its current row.
                checkTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean newState = !item.selected;
                        item.selected = newState;
                        checkTextView.setChecked(newState);

                        if (itemCheckListener != null) {
                            itemCheckListener.onExpandChanged(checkTextView, position, newState);
                        }
                    }
                });
            }
        }

    }
}
