/*
 * Draws one drawable at a movable offset inside a full-size view, repainting only the area the
 * drawable left and the area it entered. setDrawable must run before moveTo or onDraw, because
 * both read the drawable without a null check. moveTo records the offset that onDraw later
 * translates the canvas by.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DraggableRocketView extends View {
  private Drawable drawable = null;
  private Rect lastRect = new Rect();
  private Rect currentRect = new Rect();
  private Rect dirtyRect = new Rect();
  private float offsetX;
  private float offsetY;

  public DraggableRocketView(Context context) {
    super(context);
  }

  public int getDrawableWidth() {
    if (drawable != null) {
      return drawable.getIntrinsicWidth();
    }
    return 0;
  }

  public int getDrawableHeight() {
    if (drawable != null) {
      return drawable.getIntrinsicHeight();
    }
    return 0;
  }

  /**
   * Bounds start at the origin, so the canvas translation in onDraw alone decides where the
   * drawable lands.
   */
  public void setDrawable(Drawable drawable) {
    this.drawable = drawable;
    if (this.drawable != null) {
      this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
    }
  }

  public void moveTo(float x, float y) {
    // top is clamped to the range 0 to (measured height minus drawable height); e.g. view height
    // 1000, drawable height 120 and y 950 give top 880. x is not clamped.
    int top = (int) Math.max(y, 0);
    top = Math.min(top, getMeasuredHeight() - drawable.getBounds().height());
    int left = (int) x;
    int right = left + getDrawableWidth();
    int bottom = top + getDrawableHeight();

    currentRect.set(left, top, right, bottom);
    // partial update
    dirtyRect.setEmpty();
    // The union of the old and new rects covers both erasing the previous frame and drawing the
    // new one.
    dirtyRect.union(lastRect);
    dirtyRect.union(currentRect);
    invalidate(dirtyRect);

    lastRect.set(currentRect);
    offsetX = x;
    offsetY = top;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    canvas.translate(offsetX, offsetY);
    drawable.draw(canvas);
    canvas.restore();
  }
}
