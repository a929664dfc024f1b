/*
 * Runs one rocket launch through a static instance: show builds it with drawables, clip bounds and
 * listeners; launch sets the start offsets and starts one of two AnimatorSet timelines;
 * drawIfShown paints it; hide cancels and releases it. The timelines animate translateX,
 * translateY and smokeHeight through their setters, and send each frame to the update listener and
 * each stage's start, end and cancel to the state listener. draw moves the canvas to the current
 * offsets and paints the tail under the rocket image once the jet stage has begun. launch does
 * nothing before show, and show does nothing again until hide.
 */
package com.ralrobex.boost.file.ui.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.ActionLogger;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;

/**
 * Main rocket launch animation.
 */
public class RocketLaunchAnimator {
    /**
     * Set by show and cleared by hide; every static method checks it or initialized first.
     */
    private static RocketLaunchAnimator instance = null;
    private static boolean initialized = false;

    private float density;
    private float translateX = 0.0f;
    private float translateY = 0.0f;
    /**
     * Visible tail height in px, animated by the jet stage from 0 to the tail's intrinsic height.
     */
    private float smokeHeight = 0.0f;
    private ObjectAnimator flameAnimator = null;
    private BitmapDrawable rocketDrawable = null;
    private BitmapDrawable tailDrawable = null;
    private Context context = null;
    private ValueAnimator.AnimatorUpdateListener updateListener = null;
    private RocketStateListener stateListener = null;
    private Rect tailSrcRect = new Rect();
    private Rect tailDstRect = new Rect();
    /**
     * Set when the jet stage starts and never cleared here, so the tail is drawn from then on.
     */
    private boolean smoking = false;
    private Rect clipBounds = null;
    private boolean isLargeRocket = false;
    /**
     * Kept so release can cancel the running timeline.
     */
    AnimatorSet animatorSet = null;
    /**
     * Set only by startLaunchWithView; the smoke stage logs through ActionLogger only when it is
     * non-null.
     */
    View view;

    /**
     * @param isLargeRocket True with large rocket image, otherwise the small one.
     */
    public RocketLaunchAnimator(Context context, boolean isLargeRocket) {
        super();

        this.context = context;
        this.isLargeRocket = isLargeRocket;
        loadDrawables();
    }

    /**
     * The ObjectAnimators find setTranslateX, setTranslateY and setJetSmokeOffset through the
     * property names translateX, translateY and JetSmokeOffset, so these names must stay matched.
     */
    public void setTranslateX(float x) {
        translateX = x;
    }

    public void setJetSmokeOffset(float offset) {
        this.smokeHeight = offset;
    }

    public void setTranslateY(float y) {
        translateY = y;
    }

    /**
     * Copies the edges, so later changes to the caller's Rect have no effect.
     */
    public void setClipBounds(Rect rect) {
        if (clipBounds == null) {
            clipBounds = new Rect(rect);
        } else {
            clipBounds.left = rect.left;
            clipBounds.top = rect.top;
            clipBounds.right = rect.right;
            clipBounds.bottom = rect.bottom;
        }
    }

    public Rect getClipBounds() {
        return clipBounds;
    }

    public ValueAnimator.AnimatorUpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }

    public RocketStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(RocketStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * The large image is 38 × 104 dp and the small one 60 × 60 dp, scaled by density: at density 2
     * that is 76 × 208 px or 120 × 120 px. The tail keeps its intrinsic size, and the casts throw
     * if a resource is not a bitmap drawable.
     */
    private void loadDrawables() {
        Resources res = context.getResources();
        density = res.getDisplayMetrics().density;
        if (isLargeRocket) {
            rocketDrawable = (BitmapDrawable) res.getDrawable(R.drawable.rocket);
            rocketDrawable.setBounds(0, 0, (int) (38 * density), (int) (104 * density));
        } else {
            rocketDrawable = (BitmapDrawable) res.getDrawable(R.drawable.booster_rocket_white);
            rocketDrawable.setBounds(0, 0, (int) (60 * density), (int) (60 * density));
        }
        tailDrawable = (BitmapDrawable) res.getDrawable(R.drawable.tail);
        tailDrawable.setBounds(0, 0, tailDrawable.getIntrinsicWidth(), tailDrawable.getIntrinsicHeight());
    }

    /**
     * Requires setClipBounds() first, since the clip height sets the mid stop. Stage numbers are
     * rise 1, jet 2, ignition 3 and smoke 4. The "translateY" values go from the start to the mid stop, and
     * then from there to endY.
     */
    public void startLaunch() {
        Rect rect = getClipBounds();
        @SuppressWarnings("unused")
        int rectWidth = rect.width();
        int rectHeight = rect.height();
        @SuppressWarnings("unused")
        Rect bounds = rocketDrawable.getBounds();
        int width = bounds.width();
        int height = bounds.height();
        float startX = translateX;
        float startY = translateY;
        // endY puts the rocket's top that far above y 0: its own height plus the tail's intrinsic
        // height.
        float endY = -(tailDrawable.getIntrinsicHeight() + height);
        float smokeHeight = tailDrawable.getIntrinsicHeight();
        // The math is done in integers before the conversion to float: a clip height of 1100 gives
        // 4400 / 11 = 400.
        float stopY = rectHeight * 4 / 11;
        animatorSet = new AnimatorSet();
        // The "translateX" values span startX-3 to startX+6, a 9 px band around the launch position.
        flameAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translateX", new float[]{startX - 3, startX + 6})}
        ).setDuration(200L);
        // Reverse mode with infinite repeats shakes the rocket every 200 ms. The shake never ends
        // on its own, so stage 1 ends only through cancel, which the ignition and smoke stages
        // call.
        flameAnimator.setInterpolator(new LinearInterpolator());
        flameAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flameAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flameAnimator.addUpdateListener(getUpdateListener());
        flameAnimator.addListener(createRiseStageListener());
        animatorSet.play(flameAnimator);
        ObjectAnimator jetAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("JetSmokeOffset", new float[]{0, smokeHeight})}
        ).setDuration(300L);
        jetAnimator.setInterpolator(new AccelerateInterpolator());
        jetAnimator.addUpdateListener(getUpdateListener());
        jetAnimator.addListener(createJetStageListener());
        // The jet waits on a 200 ms delay, so it runs from 200 to 500 ms.
        animatorSet.play(jetAnimator)
                .after(200L);
        ObjectAnimator ignitionAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translateY", new float[]{startY, stopY})}
        ).setDuration(200L);
        ignitionAnimator.setInterpolator(new AccelerateInterpolator());
        ignitionAnimator.addUpdateListener(getUpdateListener());
        ignitionAnimator.addListener(createIgnitionListener());
        // Ignition needs both its 1000 ms delay and the jet to finish, so it runs from 1000 to
        // 1200 ms.
        animatorSet.play(ignitionAnimator)
                .after(1000L)
                .after(jetAnimator);
        ObjectAnimator smokeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translateY", new float[]{stopY, endY})}
        ).setDuration(300L);
        smokeAnimator.setInterpolator(new AccelerateInterpolator());
        smokeAnimator.addUpdateListener(getUpdateListener());
        smokeAnimator.addListener(createSmokeStageListener());
        // Smoke needs both its 1500 ms delay and ignition, so it runs from 1500 to 1800 ms,
        // carrying the rocket from the mid stop to endY.
        animatorSet.play(smokeAnimator)
                .after(1500L)
                .after(ignitionAnimator);
        animatorSet.start();
    }

    /**
     * Variant with no mid stop and no stage 3: flame and jet start together, and the smoke stage
     * lifts the rocket straight from startY to endY.
     */
    public void startLaunchWithView(View view) {
        Rect rect = getClipBounds();

        this.view = view;
        @SuppressWarnings("unused")
        int rectHeight = rect.height();
        int height;
        @SuppressWarnings("unused")
        Rect bounds = rocketDrawable.getBounds();
        height = bounds.height();
        float startX = translateX;
        float startY = translateY;
        float endY = -(tailDrawable.getIntrinsicHeight() + height);
        float smokeHeight = tailDrawable.getIntrinsicHeight();
        animatorSet = new AnimatorSet();

        // When isBoostRunning returns true the timings are shorter: jet 1500 ms and climb 500 ms
        // instead of 3000 and 1000.
        boolean running = BoostProcessManager.getInstance(context).isBoostRunning();
        flameAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translateX", new float[]{startX - 3, startX + 6})}
        ).setDuration(200L);
        flameAnimator.setInterpolator(new LinearInterpolator());
        flameAnimator.setRepeatMode(ValueAnimator.REVERSE);
        flameAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flameAnimator.addUpdateListener(getUpdateListener());
        flameAnimator.addListener(createRiseStageListener());
        ObjectAnimator jetAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("JetSmokeOffset", new float[]{0, smokeHeight})}
        ).setDuration(running ? 1500L : 3000L);
        jetAnimator.setInterpolator(new AccelerateInterpolator());
        jetAnimator.addUpdateListener(getUpdateListener());
        jetAnimator.addListener(createJetStageListener());
        // playTogether starts the flame and the jet at 0 ms, so stages 1 and 2 are reported at
        // nearly the same moment.
        animatorSet.playTogether(flameAnimator, jetAnimator);
        ObjectAnimator smokeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("translateY", new float[]{startY, endY})}
        ).setDuration(running ? 500L : 1000L);
        smokeAnimator.setInterpolator(new AccelerateInterpolator());
        smokeAnimator.addUpdateListener(getUpdateListener());
        smokeAnimator.addListener(createSmokeStageListener());
        // The climb waits only on its 2200 ms delay, not on the jet. With the short timings it
        // runs from 2200 to 2700 ms after the jet has ended at 1500; with the long ones it runs
        // from 2200 to 3200 ms while the jet lasts until 3000.
        animatorSet.play(smokeAnimator).after(2200L);
        animatorSet.start();
    }

    /**
     * Ignition stops the shake, leaving translateX wherever it was, and reports stage 3.
     */
    private Animator.AnimatorListener createIgnitionListener() {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (flameAnimator != null) {
                    flameAnimator.cancel();
                }
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageStart(3);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageEnd(3);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageCancel(3);
            }
        };
    }

    private Animator.AnimatorListener createSmokeStageListener() {

        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Needed for startLaunchWithView, which has no ignition stage; in startLaunch the
                // shake is already cancelled by this point.
                if (flameAnimator != null) {
                    flameAnimator.cancel();
                }
                 // The log started here is ended and flushed in onAnimationEnd.
                 if(view != null) ActionLogger.begin(9,view);
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageStart(4);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if(view != null){
                    ActionLogger.end(9);
                    ActionLogger.flush();
                }

                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageEnd(4);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageCancel(4);
            }
        };
    }

    private Animator.AnimatorListener createJetStageListener() {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Turns on tail drawing before smokeHeight starts growing.
                smoking = true;
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageStart(2);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageEnd(2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageCancel(2);
            }
        };
    }

    private Animator.AnimatorListener createRiseStageListener() {
        return new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageStart(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageEnd(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                RocketStateListener listener = getStateListener();
                if (listener != null) listener.onStageCancel(1);
            }

        };
    }

    /**
     * Copies the bottom smokeHeight rows of the tail bitmap into a band of the same height, so the
     * tail seems to grow as smokeHeight rises; for example smokeHeight 50 with a 200 px tail
     * copies rows 150 to 200. The band is centred on the rocket's width, and its vertical place is
     * the rocket height less 25 dp plus the rocket height less 40 dp.
     */
    private void drawTail(Canvas canvas) {

        if (!shouldDrawTail()) return;

        Rect rocketBounds = rocketDrawable.getBounds();
        Rect tailBounds = tailDrawable.getBounds();
        float smokeX = (rocketBounds.width() - tailBounds.width()) / 2;
        float x = smokeX;
        float y = rocketBounds.height() - 25 * density;

        float smokeTop = rocketBounds.height() - 40 * density;
        canvas.save();
        canvas.translate(x, y);
        tailSrcRect.bottom = tailDrawable.getIntrinsicHeight();
        tailSrcRect.top = (int) (tailSrcRect.bottom - smokeHeight);
        tailSrcRect.left = 0;
        tailSrcRect.right = tailDrawable.getIntrinsicWidth();
        tailDstRect.top = (int) smokeTop;
        tailDstRect.left = 0;
        tailDstRect.bottom = (int) (tailDstRect.top + smokeHeight);
        tailDstRect.right = tailDstRect.left + tailSrcRect.width();
        Bitmap bitmap = tailDrawable.getBitmap();
        canvas.drawBitmap(bitmap, tailSrcRect, tailDstRect, null);
        canvas.restore();
    }

    /**
     * Returns early once release has dropped the drawables. The tail is drawn first so the rocket
     * covers it.
     */
    public void draw(Canvas canvas) {
        if (rocketDrawable == null || tailDrawable == null) return;
        canvas.save();
        canvas.translate(translateX, translateY);
        if (smoking) {
            drawTail(canvas);
        }
        if (shouldDrawRocket()) {
            rocketDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Only the first call after hide builds an instance; until hide runs, the arguments of later
     * calls are ignored.
     */
    public static void show(
            Context context,
            boolean isLargeRocket,
            Rect clipBounds,
            ValueAnimator.AnimatorUpdateListener updateListener,
            RocketStateListener stateListener) {
        if (!initialized) {
            instance = new RocketLaunchAnimator(context, isLargeRocket);
            if (instance != null) {
                initialized = true;
                instance.setClipBounds(clipBounds);
                instance.setUpdateListener(updateListener);
                instance.setStateListener(stateListener);
            }
        }
    }

    /**
     * smallRocket true runs startLaunch with the mid stop; false runs startLaunchWithView.
     */
    public static void launch(
            float translateX,
            float translateY,
            boolean smallRocket,
            View view) {
        if (instance != null) {
            instance.setTranslateX(translateX);
            instance.setTranslateY(translateY);
            if (smallRocket) {
                instance.startLaunch();
            } else {
                instance.startLaunchWithView(view);
            }
        }
    }

    public static void drawIfShown(Canvas canvas) {
        if (instance != null) {
            instance.draw(canvas);
        }
    }

    /**
     * Cancelling runs before the listeners are dropped, so stage animators that are running still
     * report onStageCancel. After this, draw returns early because the drawables are null.
     */
    public void release() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (flameAnimator != null) {
            flameAnimator.cancel();
            flameAnimator = null;
        }
        rocketDrawable = null;
        tailDrawable = null;
        context = null;
        updateListener = null;
        stateListener = null;
        tailSrcRect = null;
        tailDstRect = null;
        clipBounds = null;
    }

    /**
     * Does nothing unless show ran; after it, show can build a fresh instance.
     */
    public static void hide() {
        if (initialized) {
            instance.release();
            instance = null;
            initialized = false;
        }
    }

    /**
     * Rocket width in px, for example 120 for the small image at density 2, or 0 when there is no
     * instance.
     */
    public static int getRocketWidth() {
        if (instance != null) {
            if (instance.rocketDrawable != null) {
                Rect bounds = instance.rocketDrawable.getBounds();
                if (bounds != null) {
                    return bounds.width();

                }
            }
        }

        return 0;
    }

    @SuppressWarnings("unused")
    private boolean shouldDrawRocket() {

        return true;
    }

    @SuppressWarnings("unused")
    private boolean shouldDrawTail() {

        return true;
    }

}
