/*
 * Gives every cell in a grid equal gaps by splitting spacing between its left and right offsets
 * according to its column, which comes from the adapter position modulo spanCount. With
 * includeEdge, the outer edges and the top of the first row also get a full spacing; without it,
 * spacing appears only between cells.
 */
package com.ralrobex.boost.file.ui.main.fragment.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 间隔
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private int spanCount;
  private int spacing;
  private boolean includeEdge;

  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int column = position % spanCount;

    if (includeEdge) {
      // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left offsets of 30, 20 and 10 and
      // right offsets of 10, 20 and 30, so each outer edge is 30 and each inner gap (10+20 or
      // 20+10) is also 30.
      outRect.left = spacing - column * spacing / spanCount;
      outRect.right = (column + 1) * spacing / spanCount;

      if (position < spanCount) {
        outRect.top = spacing;
      }
      outRect.bottom = spacing;
    } else {
      // With spanCount 3 and spacing 30, the left offsets are 0, 10 and 20 and the right offsets
      // are 20, 10 and 0, so the outer edges get 0 and each inner gap is 30; multiplying before
      // dividing keeps integer rounding to a single step.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;

      // Every row except the first gets a top offset, which separates the rows without adding a
      // gap above the grid.
      if (position >= spanCount) {
        outRect.top = spacing;
      }
    }
  }
}
