/*
 * Lists storage categories, one row each with a colored swatch, a label and a size text, using one
 * layout for every position. setItems replaces the list and redraws, and getItemCount reads the
 * list directly, so setItems must be called before the list is first queried. The framework
 * callbacks hand off to the public createHolder and bindHolder.
 */
package com.ralrobex.boost.file.ui.phonehandset.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.item.model.CategoryInfo;

import java.util.ArrayList;

public class SpatialAnalysisAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems is called; holds the caller's list reference as given.
     */
    private ArrayList<CategoryInfo> items;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpatialViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(ArrayList<CategoryInfo> categoryInfos) {
        this.items = categoryInfos;
        // Redraws all rows, since the new list may differ from the old one in length and order.
        notifyDataSetChanged();
    }

    public SpatialViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spatial_analysis_list_item, parent, false);
        return new SpatialViewHolder(view);
    }

    public void bindHolder(SpatialViewHolder holder, int position) {
        CategoryInfo categoryInfo = items.get(position);
        // The swatch is a plain View whose background is filled with the category's color value.
        holder.iconView.setBackgroundColor(categoryInfo.getColor());
        holder.nameView.setText(categoryInfo.getLabel());
        holder.valueView.setText(categoryInfo.getSizeText());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class SpatialViewHolder extends RecyclerView.ViewHolder {
        public final View iconView;
        public final TextView nameView;
        public final TextView valueView;

        public SpatialViewHolder(View itemView) {
            super(itemView);
            // Not cast, so the swatch may be any View type in the layout.
            iconView = itemView.findViewById(R.id.spatial_type_icon);
            nameView = (TextView) itemView.findViewById(R.id.spatial_type_name);
            valueView = (TextView) itemView.findViewById(R.id.spatial_value);
        }
    }
}
