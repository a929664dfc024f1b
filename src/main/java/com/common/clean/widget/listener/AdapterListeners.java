/*
 * Callbacks the adapter calls for group and child clicks and long presses. position is the adapter
 * row, group the index into the nodes list, and child the index within that group's children.
 */
package com.common.clean.widget.listener;

import android.view.View;

/**
 * 监听回调
 *
 */
public interface AdapterListeners {
    interface ClickListener {
        void onGroupClick(int position, int group, View v);

        void onChildClick(int position, int group, int child, View v);
    }

    interface ExpandListener {
        void onGroupExpand(int position, int group, boolean expand);

        void onChildExpand(int position, int group, int child, boolean expand);
    }

        interface LongClickListener {
        void onGroupLongClick(int position, int group, View view);
        void onChildLongClick(int position, int group, int child, View view);
    }
}
