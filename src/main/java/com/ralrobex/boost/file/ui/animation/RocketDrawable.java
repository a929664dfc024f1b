/*
 * Draws the rocket and then the clouds over it, each through its static owner. start passes this
 * drawable's bounds and the drawable itself, as frame and stage listener, to RocketLaunchAnimator
 * and CloudEffect before launching, and stop tears both down. Frame callbacks become throttled
 * invalidations, and stage events go on to stateListener, with stage 2 also starting the clouds.
 */
package com.ralrobex.boost.file.ui.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Rocket launch animation.
 * <p>Wraps <code>RocketLaunchAnimator</code> and <code>CloudEffect</code>.
 */
public class RocketDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener, RocketStateListener {
    @SuppressWarnings("unused")
    private static final String TAG = "c";
    Context context;
    private RocketStateListener stateListener = null;
    private long lastInvalidateTime = 0;
    private float tailOffset = 0;

    public RocketDrawable(Context context) {

        super();

        this.context = context;
    }

    public void setStateListener(RocketStateListener listener) {
        this.stateListener = listener;
    }

    public RocketStateListener getStateListener() {
        return stateListener;
    }

    @Override
    public int getOpacity() {
        return 1;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public void draw(Canvas canvas) {
        RocketLaunchAnimator.drawIfShown(canvas);
        CloudEffect.drawClouds(canvas);
    }

    /**
     * Does nothing while the bounds are empty. Both show calls are ignored while already set up,
     * so stop must come before a start with new bounds or listeners. getRocketWidth is read after
     * show, since it returns 0 before then; for example a 76 px rocket at x 300 gives tailOffset
     * 338.
     */
    public void start(float x, float y, boolean smallRocket, View view) {
        Rect bound = getBounds();
        if (bound == null || bound.isEmpty()) return;
        RocketLaunchAnimator.show(
                context,
                smallRocket,
                bound,
                this,
                this
        );
        tailOffset = RocketLaunchAnimator.getRocketWidth() / 2 + x;
        CloudEffect.show(
                context,
                bound,
                this
        );
        RocketLaunchAnimator.launch(x, y, smallRocket, view);

    }

    public void stop() {
        RocketLaunchAnimator.hide();
        CloudEffect.release();
    }

    /**
     * The rocket and cloud animators all report here, so one invalidation covers both.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Throttle redraws to at most one every 10 ms
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastInvalidateTime > 10) {
            invalidateSelf();
            lastInvalidateTime = currentTime;
        }
    }

    @Override
    public void onStageStart(int stage) {
        // When the jet stage begins, the clouds start with tailOffset as their starting x.
        if (stage == 2) {
            CloudEffect.updateTargetY(tailOffset);
        }
        RocketStateListener listener = getStateListener();
        if (listener != null) listener.onStageStart(stage);
    }

    @Override
    public void onStageEnd(int stage) {
        RocketStateListener listener = getStateListener();
        if (listener != null) listener.onStageEnd(stage);
    }

    @Override
    public void onStageCancel(int stage) {
        RocketStateListener listener = getStateListener();
        if (listener != null) listener.onStageCancel(stage);
    }

}
