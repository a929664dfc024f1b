/*
 * Plays a three-stage animation on one icon view. playIntro fades the view in while it spins, and
 * when the fade ends it notifies the optional listener and hands over to playPulse, which shrinks
 * the icon with an overshoot while it keeps spinning. fadeOut later grows the icon back and makes
 * it vanish. Each stage calls startAnimation on the same view, so starting one stage replaces
 * whatever set is running.
 */
package com.ralrobex.boost.file.ui.cleanup;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class IconAnimator {
    private View view;

    public interface AnimationDoneListener {
        void onFinished();
    }

    /**
     * May be null; it is checked before each call.
     */
    private AnimationDoneListener callback;

    public IconAnimator(View view, AnimationDoneListener listener) {
        this.view = view;
        this.callback = listener;
    }

    public void playIntro() {
        // This property scale stays on the view, and the later animation scales apply on top of
        // it, so the pulse's 0.75 shows the icon at 1.4 × 0.75 = 1.05.
        view.setScaleX(1.4f);
        view.setScaleY(1.4f);

        final AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(500);

        final RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setDuration(1200);

        // Passing true makes both children share the set's linear interpolator.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(rotate);

        // The listener sits on the fade rather than the set, because the endless rotation keeps
        // the set from ever ending. The fade's end at 500 ms is the signal to move on.
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (callback != null) {
                    callback.onFinished();
                }
                playPulse();
            }
        });
        view.startAnimation(animationSet);
    }

    private void playPulse() {
        final float scale = 0.75f;

        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator(3));

        final RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setRepeatMode(RotateAnimation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());

        rotate.setDuration(600);

        // Passing false lets each child keep its own interpolator: overshoot on the scale and
        // linear on the 600 ms turns.
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotate);
        view.startAnimation(animationSet);
    }

    public void fadeOut() {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);

        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(fadeOut);
        // The set's duration applies to both children. Fill-after keeps the view invisible
        // afterwards, and the scale starts at 0.75, where the pulse ends.
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        view.startAnimation(animationSet);
    }
}
