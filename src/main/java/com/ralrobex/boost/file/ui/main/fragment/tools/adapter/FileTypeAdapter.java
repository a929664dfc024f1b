/*
 * Feeds a list of FileTypeData items into a RecyclerView. Each row is inflated from the layout id
 * that FileTypeViewHolder publishes through its companion, and binding hands the item at that
 * position to the holder, which fills in the row. The list is stored by reference, so the adapter
 * shows whatever the caller's list holds.
 */
package com.ralrobex.boost.file.ui.main.fragment.tools.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.boost.file.ui.main.fragment.tools.holder.FileTypeViewHolder;
import com.ralrobex.boost.file.ui.main.fragment.tools.model.FileTypeData;

import java.util.List;

public final class FileTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<FileTypeData> items;

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root layout params from the item XML are not
        // applied to the row.
        View inflate = View.inflate(viewGroup.getContext(), FileTypeViewHolder.companion.getLayoutId(), null);
        return new FileTypeViewHolder(inflate);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FileTypeData fileTypeData = this.items.get(i);
        // Only FileTypeViewHolder rows get bound; a holder of any other type is left as it was
        // created.
        if (viewHolder instanceof FileTypeViewHolder) {
            ((FileTypeViewHolder) viewHolder).bind(fileTypeData, i);
        }
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    public FileTypeAdapter(List<FileTypeData> list) {
        this.items = list;
    }
}
