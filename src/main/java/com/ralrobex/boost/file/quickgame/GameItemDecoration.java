/*
 * Sets horizontal offsets around RecyclerView items: position 0 gets edgeSpacing on its left, the
 * last position gets spacing on its left and edgeSpacing on its right, and any other item gets
 * spacing on its left only.
 */
package com.ralrobex.boost.file.quickgame;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrobex.boost.file.util.FileSizeFormatter;

public final class GameItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = FileSizeFormatter.dp2px(10.0F);
    private int edgeSpacing = FileSizeFormatter.dp2px(18.0F);


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        Integer itemCount = 0;
        if (parent != null && parent.getAdapter() != null) {
            itemCount = parent.getAdapter().getItemCount();
        }

        Integer position = parent != null ? parent.getChildAdapterPosition(view) : null;
        // With a single item, position 0 takes the first branch, so it gets no right edge margin.
        // A null parent leaves position null and falls to plain spacing.
        if (position == null || position != 0) {

            if (position == null || position != (itemCount - 1)) {
                if (outRect != null) {
                    outRect.set(spacing, 0, 0, 0);
                }


            } else {
                if (outRect != null) {
                    outRect.set(spacing, 0, edgeSpacing, 0);
                }

            }
        } else {
            if (outRect != null) {
                outRect.set(edgeSpacing, 0, 0, 0);
            }

        }
    }
}
