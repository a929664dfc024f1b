/*
 * Builds the quick-game screen as a vertical list with one row per QuickGameGroup, and each
 * group's type picks the row layout. Type 1 is a single featured game, 2 an ad card drawn by the
 * shared RecyclerAdapter, 3 a horizontal strip and 4 a three-column grid. Any other type is
 * inflated as a grid row but left unbound. Rows of type 3 and 4 each get a fresh
 * QuickGameChildAdapter over the group's games. Taps on a featured game or on a nested game all
 * end at one ItemClickListener, which receives the view type and the tapped Source2.
 */
package com.ralrobex.boost.file.quickgame;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.common.glide.ImageLoader;
import com.prirara.module.ads.keep.RecyclerAdapter;

import java.util.List;

public final class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Stored as given and read on every count and bind. A null list shows no rows, and
     * get(position) is only reached for positions below its size.
     */
    private final List<QuickGameGroup> items;
    private ItemClickListener clickListener;
    /**
     * One ad adapter serves every type 2 row, and destroyAd is the only place it is released.
     */
    private RecyclerAdapter adAdapter;

    public GameListAdapter(Context context, List<QuickGameGroup> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        adAdapter = new RecyclerAdapter();
    }

    public final ItemClickListener getClickListener() {
        return this.clickListener;
    }

    public final void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Unknown view types fall through to the recommend layout, so a null group, which
        // getItemViewType reports as type 0, still gets a RecommendViewHolder.
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.quick_game_top_layout, parent, false);
                return new GameItemViewHolder(view);
            case 2:
                view = inflater.inflate(R.layout.ads_custom_item_cardview, parent, false);
                return new AdViewHolder2(view);
            case 3:
                view = inflater.inflate(R.layout.quick_game_recent_play_layout, parent, false);
                return new RecentPlayViewHolder(view);
            case 4:
                view = inflater.inflate(R.layout.quick_game_recommend_layout, parent, false);
                return new RecommendViewHolder(view);
        }
        view = inflater.inflate(R.layout.quick_game_recommend_layout, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same group used in onCreateViewHolder, so each cast
        // below matches the holder created for it. Type 0 matches no case, and that row stays
        // unbound.
        int viewType = getItemViewType(position);
        QuickGameGroup section = this.items != null ? this.items.get(position) : null;
        switch (viewType) {
            case 1:
                GameItemViewHolder gameHolder = (GameItemViewHolder) holder;
                // A missing game leaves the texts empty and passes the default ad background image
                // to the loader.
                Source2 game = section != null ? section.getGame() : null;
                ImageLoader.loadImage(gameHolder.getIconView(), game != null ? game.getCreatives() : null, R.mipmap.adv_default_bg);
                gameHolder.getDescView().setText(game != null ? game.getDes() : null);
                gameHolder.getButtonView().setText(game != null ? game.getBtnname() : null);
                gameHolder.getTitleView().setText(game != null ? game.getTitle() : null);
                // The listener is fetched when the row is clicked, so a listener set after binding
                // still receives the tap. With no game, the click does nothing.
                gameHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        if (game != null) {
                            GameListAdapter.ItemClickListener listener = GameListAdapter.this.getClickListener();
                            if (listener != null) {
                                listener.onItemClick(viewType, game);
                            }
                        }
                    }
                });
                break;
            case 2:
                AdViewHolder2 adHolder = (AdViewHolder2) holder;
                // A null ad payload is passed to the ad adapter as is, together with the default
                // card config and the news ad layout id.
                this.adAdapter.onBindViewHolder(adHolder.getAdContainer(), section != null ? section.getAdData() : null, AdCardConfigHelper.createDefaultConfig(), this.getAdLayoutId());
                break;
            case 3:
                RecentPlayViewHolder groupHolder = (RecentPlayViewHolder) holder;
                groupHolder.getGroupTitle().setText(section != null ? section.getTitle() : null);
                // A new layout manager and child adapter are set on every bind, so a recycled row
                // never keeps the previous group's adapter.
                groupHolder.getRecyclerView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                QuickGameChildAdapter childAdapter = new QuickGameChildAdapter(context, section);
                groupHolder.getRecyclerView().setAdapter(childAdapter);
                // Decorations survive recycling, so checking the count keeps at most one
                // decoration on this nested list however often the row is rebound.
                if (groupHolder.getRecyclerView().getItemDecorationCount() == 0) {
                    groupHolder.getRecyclerView().addItemDecoration(new GameItemDecoration());
                }

                // The child copies the listener held at bind time, so a listener set later reaches
                // this strip only after the row is bound again.
                childAdapter.setClickListener(this.clickListener);
                break;
            case 4:
                RecommendViewHolder groupHolder2 = (RecommendViewHolder) holder;
                groupHolder2.getGroupTitle().setText(section != null ? section.getTitle() : null);
                // Grid rows get no item decoration, unlike the horizontal strip above.
                groupHolder2.getRecyclerView().setLayoutManager(new GridLayoutManager(context, 3));
                QuickGameChildAdapter childAdapter2 = new QuickGameChildAdapter(context, section);
                childAdapter2.setClickListener(clickListener);
                groupHolder2.getRecyclerView().setAdapter(childAdapter2);

        }

    }

    @Override
    public int getItemViewType(int position) {
        QuickGameGroup section = items != null ? items.get(position) : null;
        // The group's own type is the view type, so only types 1 to 4 are drawn with content. A
        // null group maps to 0.
        return section != null ? section.getType() : 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public final void destroyAd() {
        adAdapter.destroyAd();
    }

    private final int getAdLayoutId() {
        return R.layout.news_item_adv_view;
    }

    /**
     * viewType is 1 for the featured game. For nested games it is the child adapter's view type,
     * which is the group's type.
     */
    public interface ItemClickListener {
        void onItemClick(int viewType, Source2 game);
    }

    /**
     * Holds the views of the featured-game layout, looked up once when the holder is created so
     * binding does no view searches.
     */
    private final class GameItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView descView;
        private final TextView buttonView;

        public GameItemViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.game_image_container);
            this.iconView = (ImageView) view;
            view = itemView.findViewById(R.id.game_title);
            this.titleView = (TextView) view;
            view = itemView.findViewById(R.id.game_desc);
            this.descView = (TextView) view;
            view = itemView.findViewById(R.id.game_btn);
            this.buttonView = (TextView) view;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getDescView() {
            return this.descView;
        }

        public final TextView getButtonView() {
            return this.buttonView;
        }
    }

    /**
     * Wraps the container into which the ad adapter draws each ad card.
     */
    private final class AdViewHolder2 extends RecyclerView.ViewHolder {
        private final FrameLayout adContainer;

        public AdViewHolder2(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.ad_container);
            this.adContainer = (FrameLayout) view;
        }

        public final FrameLayout getAdContainer() {
            return this.adContainer;
        }
    }

    /**
     * The recent and recommend holders look up the same two ids, so both group layouts need a
     * title view and a nested RecyclerView under those ids.
     */
    private final class RecentPlayViewHolder extends RecyclerView.ViewHolder {
        private final TextView groupTitle;
        private final RecyclerView recyclerView;

        public RecentPlayViewHolder(View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.quick_game_group_title);
            this.groupTitle = (TextView) view;
            view = itemView.findViewById(R.id.quick_game_recyclerView);
            this.recyclerView = (RecyclerView) view;
        }

        public final TextView getGroupTitle() {
            return this.groupTitle;
        }

        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }
    }

    private final class RecommendViewHolder extends RecyclerView.ViewHolder {
        private final TextView groupTitle;
        private final RecyclerView recyclerView;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            View view = itemView.findViewById(R.id.quick_game_group_title);
            this.groupTitle = (TextView) view;
            view = itemView.findViewById(R.id.quick_game_recyclerView);
            this.recyclerView = (RecyclerView) view;
        }

        public final TextView getGroupTitle() {
            return this.groupTitle;
        }

        public final RecyclerView getRecyclerView() {
            return this.recyclerView;
        }
    }
}
