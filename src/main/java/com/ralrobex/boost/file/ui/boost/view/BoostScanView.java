/*
 * Plays the boost scan with two stacked images driven by chained animators. startAnimations runs a
 * 2400 ms spin-and-shrink of the scan image together with a delayed pop-in of the second image.
 * When the scan set ends, an 800 ms end rotation starts and onScanEnd is called. When that
 * rotation ends, a 400 ms fade of both images starts and onBoostFinished is called.
 * cancelAnimations sets animationsCancelled, which stops the chain, because a cancelled animator
 * still calls onAnimationEnd.
 */
package com.ralrobex.boost.file.ui.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;

/**
 * Boost扫描动画view
 */
public class BoostScanView extends FrameLayout {

    private Context context;

    private ImageView scanImage;
    private ImageView scaleImage;
    private AnimatorSet scanSet;
    private AnimatorSet tickSet;
    private ObjectAnimator scaleXAnimator, scaleYAnimator, rotateAnimator,
            rotateEndAnimator;
    private ObjectAnimator tickScaleXAnimator, tickScaleYAnimator;
    private ObjectAnimator fadeScaleXAnimator, fadeScaleYAnimator;
    private ObjectAnimator scanFadeAnimator, tickFadeAnimator;

    private AnimatorSet fadeSet;

    private AnimListener animListener;

    /**
     * Reset by startAnimations and checked in both end listeners, so a cancelled run never starts
     * the next stage or calls the listener.
     */
    private boolean animationsCancelled;

    public interface AnimListener {

        void onScanEnd();

        void onBoostFinished();
    }

    public void setBoostAnimListener(AnimListener mListener) {
        this.animListener = mListener;
    }

    public BoostScanView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        context = mContext;

        initImages(context);
        initAnimations();
    }

    private void initImages(Context mContext) {
        scanImage = new ImageView(mContext);
        scanImage.setImageResource(R.mipmap.boost_scan);
        // Both images start GONE and are shown only when their animators start.
        scanImage.setVisibility(GONE);

        scaleImage = new ImageView(mContext);
        scaleImage.setImageResource(R.mipmap.boost_scale);
        scaleImage.setVisibility(GONE);

        addView(scanImage);
        addView(scaleImage);
    }

    private void initAnimations() {
        initScanAnimators();
        initTickAnimators();
        initFadeAnimators();
    }

    private void initScanAnimators() {
        scaleXAnimator = ObjectAnimator.ofFloat(scanImage, "scaleX", 1.5f, 1f);
        scaleXAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

        scaleYAnimator = ObjectAnimator.ofFloat(scanImage, "scaleY", 1.5f, 1f);
        scaleYAnimator.setInterpolator(new AccelerateInterpolator(1.5f));

        // -1170 degrees is 3.25 turns counterclockwise, and AnticipateInterpolator first swings
        // slightly the other way. Because -1170 equals -90 modulo 360, rotateEndAnimator can start
        // at -90 with no visible jump.
        rotateAnimator = ObjectAnimator.ofFloat(scanImage, "rotation", 0, -1170);
        rotateAnimator.setInterpolator(new AnticipateInterpolator(0.7f));

        scanSet = new AnimatorSet();
        // A duration set on the AnimatorSet overrides each child's duration, so all three run for
        // 2400 ms.
        scanSet.setDuration(2400);
        scanSet.playTogether(scaleXAnimator, scaleYAnimator, rotateAnimator);
        scanSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                scanImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animationsCancelled) {
                    return;
                }
                rotateEndAnimator.start();
                if (animListener != null) {
                    animListener.onScanEnd();
                }
            }
        });
        // Goes from -90 to -360, a further 270 degrees that brings the image back to an upright
        // full turn.
        rotateEndAnimator = ObjectAnimator.ofFloat(scanImage, "rotation", -90, -360);
        rotateEndAnimator.setDuration(800);

        rotateEndAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animationsCancelled) {
                    return;
                }
                fadeSet.start();
                if (animListener != null) {
                    animListener.onBoostFinished();
                }
            }
        });
    }

    private void initTickAnimators() {
        tickScaleXAnimator = ObjectAnimator.ofFloat(scaleImage, "scaleX", 0.7f, 1f);
        tickScaleXAnimator.setInterpolator(new OvershootInterpolator(3.0f));

        tickScaleYAnimator = ObjectAnimator.ofFloat(scaleImage, "scaleY", 0.7f, 1f);
        tickScaleYAnimator.setInterpolator(new OvershootInterpolator(3.0f));

        tickSet = new AnimatorSet();
        tickSet.setDuration(500);
        // The 1900 ms delay plus 500 ms duration makes the pop-in end at 2400 ms, together with
        // the scan set.
        tickSet.setStartDelay(1900);
        tickSet.playTogether(tickScaleXAnimator, tickScaleYAnimator);

        // The listener is on the X animator only; the Y animator starts at the same moment, so
        // this one listener is enough to show the image.
        tickScaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                scaleImage.setVisibility(VISIBLE);
            }
        });
    }

    private void initFadeAnimators() {
        // The scan image grows from 1 to 1.4 while both images fade to transparent.
        fadeScaleXAnimator = ObjectAnimator.ofFloat(scanImage, "scaleX", 1, 1.4f);
        fadeScaleYAnimator = ObjectAnimator.ofFloat(scanImage, "scaleY", 1, 1.4f);

        scanFadeAnimator = ObjectAnimator.ofFloat(scanImage, "alpha", 1f, 0f);

        tickFadeAnimator = ObjectAnimator.ofFloat(scaleImage, "alpha", 1f, 0f);

        fadeSet = new AnimatorSet();
        fadeSet.setDuration(400);
        fadeSet.playTogether(fadeScaleXAnimator, fadeScaleYAnimator, scanFadeAnimator, tickFadeAnimator);
    }

    public void startAnimations() {
        // Cleared so a run started after cancelAnimations goes through the whole chain again.
        animationsCancelled = false;
        scanSet.start();
        tickSet.start();
    }

    public void cancelAnimations() {
        animationsCancelled = true;
        if (scanSet != null) {
            scanSet.cancel();
        }
        if (tickSet != null) {
            tickSet.cancel();
        }
        if (rotateEndAnimator != null) {
            rotateEndAnimator.cancel();
        }
        if (fadeSet != null) {
            fadeSet.cancel();
        }
    }

}
