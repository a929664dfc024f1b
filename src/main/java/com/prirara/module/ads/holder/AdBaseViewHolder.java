/*
 * Generic RecyclerView holder that stores an ad card's root view, its data (K) and render config
 * (V), and exposes them through IBaseHolder so subclasses only add inflation and binding. The
 * context is read from the root view once, when the holder is built.
 */
package com.prirara.module.ads.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirara.module.ads.intf.IBaseHolder;
import com.prirara.module.kit.ModuleKit;

/**
 * 广告 ViewHolder 基类
 *
 */

abstract class AdBaseViewHolder<K, V> extends RecyclerView.ViewHolder implements IBaseHolder<K, V>, ModuleKit {
    protected K data;
    protected V config;
    protected Context mContext;
    protected View itemView;

    protected AdBaseViewHolder(View itemView, K k, V v) {
        super(itemView);
        this.itemView = itemView;
        this.mContext = itemView.getContext();
        this.data = k;
        this.config = v;
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setItemView(View itemView) {
        // Replaces only this class's itemView field; RecyclerView.ViewHolder's own itemView and
        // mContext still refer to the view given to the constructor.
        this.itemView = itemView;
    }

    @Override
    public void setItemData(K data, V config) {
        this.data = data;
        this.config = config;
    }

    @Override
    public K getData() {
        return data;
    }

    @Override
    public V getConfig() {
        return config;
    }
}
