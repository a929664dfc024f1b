/*
 * Base holder that keeps a reference to a row's container view according to its type. A group row
 * looks up groupContainer and a child row looks up childContainer, by ids the subclass supplies.
 * The other field stays null, so the adapter only touches the matching one.
 */
package com.common.clean.widget.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Expandable ViewHolder
 *
 */
public abstract class ExpandableViewHolder extends RecyclerView.ViewHolder {

    /**
     * Returned by the adapter's getItemViewType and passed back here on creation.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    public ViewGroup groupContainer;
    public ViewGroup childContainer;

    public ExpandableViewHolder(Context context, View view, int type) {
        super(view);

        switch (type) {
            case TYPE_GROUP:
                groupContainer = (ViewGroup)view.findViewById(getGroupLayoutId());
                break;
            case TYPE_CHILD:
                childContainer = (ViewGroup)view.findViewById(getChildLayoutId());
                break;
            default:
                break;
        }
    }

    public abstract  int getGroupLayoutId();
    public abstract  int getChildLayoutId();
}
