package com.prirara.module.ads.card;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meldabex.adv.help.entity.AdvData;

import kotlin.jvm.functions.Function0;

/**
 * Watches layout and scroll of a card until its upper half is on screen, then calls the visibility
 * callback once and stops listening. Each bind starts a new watch for the bound ad.
 */
public final class ViewExposureTracker implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    private final View itemView;
    private final Rect visibleRect = new Rect();
    private Function0<?> visibilityCallback;
    private AdvData advData;

    public ViewExposureTracker(View itemView, Function0<?> visibilityCallback) {
        this.itemView = itemView;
        this.visibilityCallback = visibilityCallback;
    }

    public void setVisibilityCallback(Function0<?> visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    public void bind(AdvData data) {
        this.advData = data;
        unregister();
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        itemView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (checkExposure()) {
            unregister();
        }
    }

    @Override
    public void onScrollChanged() {
        if (checkExposure()) {
            unregister();
        }
    }

    private boolean checkExposure() {
        if (advData == null) {
            return false;
        }
        if (itemView.getWindowVisibility() == View.VISIBLE && itemView.isShown()) {
            visibleRect.set(0, 0, itemView.getWidth(), itemView.getHeight() / 2);
            Rect r = new Rect();
            if (itemView.getLocalVisibleRect(r) && r.contains(visibleRect)) {
                Function0<?> callback = visibilityCallback;
                if (callback != null) {
                    callback.invoke();
                }
                return true;
            }
        }
        return false;
    }

    public void unregister() {
        try {
            itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            itemView.getViewTreeObserver().removeOnScrollChangedListener(this);
        } catch (Throwable e) {
        }
    }
}
