package com.ralrobex.boost.file.ui.anim;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener for callers that only act when the animation ends.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
