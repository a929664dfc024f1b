/*
 * Shows installed applications in a RecyclerView, one row per ApplicationInfo, with the icon and
 * label looked up through the PackageManager at bind time. RecyclerView calls onCreateViewHolder,
 * which inflates a row into an AppViewHolder, and then onBindViewHolder, which fills that row from
 * the list entry at the given position.
 */
package com.ralrobex.boost.file.ui.cooldown.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and not copied, so entries the caller adds or removes change getItemCount
     * and bindAppItem directly.
     */
    private CopyOnWriteArrayList<ApplicationInfo> apps;
    private PackageManager packageManager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAppItem is where rows are created, and it always returns an
        // AppViewHolder.
        bindAppItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppItem(parent, viewType);
    }

    public AppListAdapter(Context context, CopyOnWriteArrayList<ApplicationInfo> apps) {
        this.apps = apps;
        // Only the PackageManager is kept, not the Context itself.
        this.packageManager = context.getPackageManager();
    }

    public AppViewHolder createAppItem(final ViewGroup parent, int viewType) {
        // Passing false to inflate lets RecyclerView attach the row itself while the parent's
        // layout params are still applied.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cooldown_list_item, parent, false);
        return new AppViewHolder(item);
    }

    public void bindAppItem(final AppViewHolder viewHolder, int position) {
        ApplicationInfo appInfo = apps.get(position);
        // The icon and label are looked up again on every bind, so scrolling repeats these
        // lookups.
        viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(appInfo));
        viewHolder.nameView.setText(packageManager.getApplicationLabel(appInfo));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public AppViewHolder(View parent) {
            super(parent);
            this.iconView = (ImageView) parent.findViewById(R.id.cooldown_list_app_icon);
            this.nameView = (TextView) parent.findViewById(R.id.cooldown_list_app_name);
        }
    }
}
