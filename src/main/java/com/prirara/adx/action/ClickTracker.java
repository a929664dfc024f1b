/*
 * Makes an ad view clickable and watches it for impressions. bind sets this tracker as the click
 * listener on the given trigger views, or on every leaf view under the ad view when none are
 * given. It then unregisters any earlier ImpressionTracker and registers a new one for the ad
 * view. Each click forwards an empty URL to the callback.
 */
package com.prirara.adx.action;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ClickTracker implements View.OnClickListener {

  private final AdInteractionCallback callback;
  private ImpressionTracker tracker;

  public ClickTracker(AdInteractionCallback callback) {
    this.callback = callback;
  }

  public final void bind(View clickView, List<? extends View> triggerViews) {
    if (clickView == null) {
      throw new IllegalArgumentException("Must provide a View");
    }

    if (triggerViews != null) {
      this.attach(clickView, triggerViews);

    } else {
      List<View> clickableViews = new ArrayList<>();
      this.collectViews(clickView, clickableViews);
      this.attach(clickView, clickableViews);
    }
  }

  /**
   * Only non-ViewGroup leaves are collected. For example, a layout holding an ImageView and a
   * FrameLayout with a TextView yields the ImageView and the TextView, never the layouts.
   */
  private void collectViews(View view, List<View> clickableViews) {
    if (view instanceof ViewGroup) {
      ViewGroup itemView = (ViewGroup) view;
      int count = itemView.getChildCount();
      for (int i = 0; i < count; i++) {
        this.collectViews(itemView.getChildAt(i), clickableViews);
      }

    } else {
      clickableViews.add(view);
    }
  }

  private void attach(View clickView, List<? extends View> triggerViews) {
    for (View triggerView : triggerViews) {
      triggerView.setOnClickListener(this);
    }

    unbind();
    tracker = new ImpressionTracker(callback, clickView);
    if (tracker != null) {
      tracker.register();
    }
  }

  @Override
  public void onClick(View view) {
    if (callback != null) {
      callback.onClick("");
    }
  }

  public final void unbind() {
    if (tracker != null) {
      tracker.unregister();
    }
  }
}
