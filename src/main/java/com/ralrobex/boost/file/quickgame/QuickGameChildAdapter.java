/*
 * Shows the games of one QuickGameGroup as icon-and-title cells inside a row of GameListAdapter.
 * Every cell takes the group's type as its view type: a type 3 group inflates the recent-play cell
 * layout, and any other type inflates the recommend cell. Item count and positions come from
 * group.getItems(). A tap forwards the tapped Source2 and that type to the listener this adapter
 * holds.
 */
package com.ralrobex.boost.file.quickgame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.common.glide.ImageLoader;

import java.util.List;

public final class QuickGameChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final QuickGameGroup group;
    /**
     * Set by the parent adapter after construction; while it is null, taps do nothing.
     */
    private GameListAdapter.ItemClickListener clickListener;

    public final GameListAdapter.ItemClickListener getClickListener() {
        return this.clickListener;
    }

    public final void setClickListener(GameListAdapter.ItemClickListener listener) {
        this.clickListener = listener;
    }

    public QuickGameChildAdapter(Context context, QuickGameGroup group) {
        super();
        this.group = group;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A type 3 group uses the recent-play cell; type 4 and any other type use the recommend
        // cell.
        switch (viewType) {
            case 3:
                view = inflater.inflate(R.layout.quick_game_child_recent_layout, parent, false);
                return new ChildItemViewHolder(view);
            case 4:
                view = inflater.inflate(R.layout.quick_game_child_recommend_layout, parent, false);
                return new ChildItemViewHolder(view);
        }
        view = inflater.inflate(R.layout.quick_game_child_recommend_layout, parent, false);
        return new ChildItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        Source2 game = null;
        if (this.group != null) {
            List<Source2> items = this.group.getItems();
            if (items != null) {
                game = items.get(position);
            }
        }
        // Copied into a final local because the click handler below can only capture effectively
        // final variables, and game is reassigned above.
        final Source2 clickedGame = game;

        ChildItemViewHolder itemHolder = (ChildItemViewHolder) holder;
        itemHolder.getTitleView().setText(game != null ? game.getTitle() : null);
        // R.mipmap.ic_launcher is handed to the loader as the default image for the cell.
        ImageLoader.loadImage(itemHolder.getIconView(), game != null ? game.getIcon() : null, R.mipmap.ic_launcher);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (clickedGame != null) {
                    // Read at click time, so a listener set after binding also applies to cells
                    // already on screen.
                    GameListAdapter.ItemClickListener listener = clickListener;
                    if (listener != null) {
                        listener.onItemClick(viewType, clickedGame);
                    }
                }

            }
        });
    }

    public int getItemViewType(int position) {
        // Every cell in one group shares the group's type, so the whole nested list uses a single
        // layout.
        return this.group != null ? this.group.getType() : 0;
    }

    public int getItemCount() {
        // A null group or null list yields 0 items, which keeps onBindViewHolder from being asked
        // for positions it cannot look up.
        if (this.group != null) {
            List<Source2> items = this.group.getItems();
            if (items != null) {
                int count = items.size();
                return count;
            }
        }

        return 0;
    }

    private final class ChildItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;

        public ChildItemViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.item_icon);
            this.iconView = (ImageView) view;
            view = itemView.findViewById(R.id.item_title);
            this.titleView = (TextView) view;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
