/*
 * Adapts a list of LanguageItem entries for a RecyclerView, one row per entry with a name and a
 * check mark. Tapping a row's check mark first makes that entry the only selected one and then
 * redraws every row. Finally it passes the check mark view and position to the callback given
 * through setClickListener.
 */
package com.ralrobex.boost.file.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.locale.LanguageItem;
import com.common.clean.widget.callback.ExpandCallback;

import java.util.ArrayList;
import java.util.List;

public class LocaleAdapter extends RecyclerView.Adapter {
    List<LanguageItem> items;

    private ExpandCallback clickListener;

    /**
     * A null list is replaced by an empty one, so getItemCount returns 0 and nothing is drawn. A
     * non-null list is kept as given, so selection changes are written into the caller's own
     * items.
     */
    LocaleAdapter(List<LanguageItem> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    void setClickListener(ExpandCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public LocaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocaleViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.language_recycle_item, null);
        holder = new LocaleViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((LocaleViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final LocaleViewHolder holder, final int position) {
        final LanguageItem item = getItem(position);
        if (item != null) {
            holder.checkBox.setChecked(item.selected);
            // notifyDataSetChanged rebinds all rows so the previously checked entry is cleared;
            // the callback runs last, after the selected flags are already updated.
            holder.checkBox.setOnClickListener(v -> {
                selectItem(position);
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onExpandChanged(holder.checkBox, position, true);
                }
            });
            if (item.followSystem) {
                holder.nameView.setText("自动设置语言");
            } else {
                holder.nameView.setText(item.displayName);
            }
        }
    }

    /**
     * Keeps a single selection. For a list of four and position 2, entries 0, 1 and 3 become
     * unselected and entry 2 selected; a position outside the list leaves none selected.
     */
    public void selectItem(final int position) {
        for (int i = 0; i < items.size(); i++) {
            LanguageItem item = items.get(i);
            if (i == position) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public LanguageItem getItem(int position) {
        if (items == null) return null;
        return items.get(position);
    }


    class LocaleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CheckedTextView checkBox;

        public LocaleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.locale_name);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
