/*
 * Adds 16 dp of spacing on the left, top and right of every item, and 16 dp at the bottom of the
 * last item only, so the list ends with a bottom gap.
 */
package com.ralrobex.boost.file.quickgame;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrobex.boost.file.util.FileSizeFormatter;

public final class QuickGameItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Converted from dp to pixels once, when the decoration is created.
     */
    private int spacing = FileSizeFormatter.dpToPx(16.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);
        int itemCount;
        Integer position;
        countLookup:
        {
            RecyclerView.Adapter adapter;
            if (parent != null) {
                adapter = parent.getAdapter();
                if (adapter != null) {
                    itemCount = adapter.getItemCount();
                    break countLookup;
                }
            }

            itemCount = 0;
        }

        positionLookup:
        {
            if (parent != null) {
                position = parent.getChildAdapterPosition(view);
                if (position != null) {
                    break positionLookup;
                }
            }

            position = null;
        }

        // Worked example: with 5 items lastIndex is 4, so position 4 gets bottom spacing and
        // positions 0 to 3 get none. position is boxed, so the != against the int lastIndex
        // unboxes it and compares values.
        int lastIndex = itemCount - 1;
        if (position == null || position != lastIndex) {
            if (outRect != null) {
                outRect.set(this.spacing, this.spacing, this.spacing, 0);
            }
        } else if (outRect != null) {
            int space = this.spacing;
            outRect.set(space, space, space, this.spacing);
        }
    }
}
