/*
 * Reports an ad view as shown. After register, every layout pass and scroll in the view's tree
 * runs the visibility check. The first check that passes calls onAdShown and removes both
 * listeners. The check needs the window and the view to be visible and the top half of the view to
 * lie inside its locally visible area.
 */
package com.prirara.adx.action;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class ImpressionTracker implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    private final AdInteractionCallback callback;

    private final View itemView;
    private final Rect visibleRect;

    public ImpressionTracker(AdInteractionCallback callback, View itemView) {
        this.callback = callback;
        this.itemView = itemView;
        this.visibleRect = new Rect();
    }

    public final void register() {
        // Removing first keeps a repeated register from adding the same listeners twice.
        unregister();
        this.itemView.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
        this.itemView.getViewTreeObserver().addOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) this);
    }

    @Override
    public void onGlobalLayout() {
        boolean visible = this.checkVisibility();
        if (visible) {
            unregister();
        }
    }

    @Override
    public void onScrollChanged() {
        boolean visible = this.checkVisibility();
        if (visible) {
            unregister();
        }
    }

    // the ad counts as shown once the upper half of the view is visible
    private final boolean checkVisibility() {
        System.currentTimeMillis();
        if (itemView.getWindowVisibility() == View.VISIBLE
                && itemView.getVisibility() == View.VISIBLE
                && itemView.isShown()) {

            // This is the top half in the view's own coordinates, using integer division. A
            // 300x251 view gives (0, 0, 300, 125). If its top 40 pixels are scrolled off, the
            // visible rect starts at y 40 and the check fails.
            visibleRect.set(0, 0, itemView.getWidth(), itemView.getHeight() / 2);

            Rect r = new Rect();
            if (itemView.getLocalVisibleRect(r) && r.contains(visibleRect)) {
                //on ad shown
                AdInteractionCallback callback = this.callback;
                if (callback != null) {
                    callback.onAdShown();
                }
                return true;
            }
        }
        return false;
    }


    public final void unregister() {
        // Removing from a ViewTreeObserver that is no longer alive throws. The catch drops that,
        // so unregister can be called at any point in the view's life.
        try {
            itemView.getViewTreeObserver().removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this);
            itemView.getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) this);
        } catch (Throwable e) {
        }
    }
}
