/*
 * Shows the boost completion mark: a tick image and three concentric stroke rings that all scale
 * up from zero together. The rings are 67, 84 and 105 dp, and each outer ring is more transparent.
 * startAnimation plays a single AnimatorSet. Its listener makes all four views visible at the
 * start and calls onTickFinished at the end unless that run was cancelled. hideRings lets the host
 * remove the rings before it moves the view.
 */
package com.ralrobex.boost.file.ui.boost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

/**
 * 加速完成view
 */
public class FinishTickView extends FrameLayout {

    private Context context;

    private ImageView tickImage;
    private Ring innerRing, middleRing, outerRing;
    private AnimatorSet tickSet;
    private ObjectAnimator tickScaleXAnimator, tickScaleYAnimator;
    private ObjectAnimator innerScaleXAnimator, innerScaleYAnimator;
    private ObjectAnimator middleScaleXAnimator, middleScaleYAnimator;
    private ObjectAnimator outerScaleXAnimator, outerScaleYAnimator;
    /**
     * Called at most once per uncancelled run of tickSet; it may be null, in which case the end is
     * ignored.
     */
    private TickListener animListener;

    public interface TickListener {
        void onTickFinished();
    }

    public void setmTickViewAnimListener(TickListener mListener) {
        this.animListener = mListener;
    }

    public FinishTickView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        context = mContext;

        initViews();
        initAnimations();
    }

    private void initViews() {
        tickImage = new ImageView(context);
        tickImage.setImageResource(R.mipmap.finish_tick);
        tickImage.setVisibility(GONE);

        // The dp value is passed as the ring radius in pixels, with a 1 px stroke. The radius is
        // fixed at construction and is not tied to the view's size.
        innerRing = new Ring(context, FileSizeFormatter.dipToPx(context, 67), 1, Paint.Style.STROKE);
        innerRing.setPaintColor(0xFFFFFFFF);
        innerRing.setVisibility(GONE);

        middleRing = new Ring(context, FileSizeFormatter.dipToPx(context, 84), 1, Paint.Style.STROKE);
        middleRing.setPaintColor(0x99ffffff);
        middleRing.setVisibility(GONE);

        outerRing = new Ring(context, FileSizeFormatter.dipToPx(context, 105), 1, Paint.Style.STROKE);
        outerRing.setPaintColor(0x4CFFFFFF);
        outerRing.setVisibility(GONE);

        addView(tickImage);
        addView(innerRing);
        addView(middleRing);
        addView(outerRing);
        // addView has already given the tick image default FrameLayout params, so the cast holds;
        // the image is then fixed at 104 dp square and centred.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tickImage.getLayoutParams();
        params.width = FileSizeFormatter.dipToPx(context, 104);
        params.height = FileSizeFormatter.dipToPx(context, 104);
        params.gravity = Gravity.CENTER;
        tickImage.setLayoutParams(params);
    }

    private void initAnimations() {
        tickScaleXAnimator = ObjectAnimator.ofFloat(tickImage, "scaleX", 0f, 1f);
        tickScaleXAnimator.setInterpolator(new OvershootInterpolator());
        tickScaleXAnimator.setDuration(400);
        tickScaleYAnimator = ObjectAnimator.ofFloat(tickImage, "scaleY", 0f, 1f);
        tickScaleYAnimator.setInterpolator(new OvershootInterpolator());
        tickScaleYAnimator.setDuration(400);

        innerScaleXAnimator = ObjectAnimator.ofFloat(innerRing, "scaleX", 0f, 1f);
        innerScaleXAnimator.setInterpolator(new OvershootInterpolator());
        innerScaleXAnimator.setDuration(400);
        innerScaleYAnimator = ObjectAnimator.ofFloat(innerRing, "scaleY", 0f, 1f);
        innerScaleYAnimator.setInterpolator(new OvershootInterpolator());
        innerScaleYAnimator.setDuration(400);

        middleScaleXAnimator = ObjectAnimator.ofFloat(middleRing, "scaleX", 0f, 1f);
        // The middle ring takes 600 ms with overshoot tension 2, so it settles later and bounces
        // harder than the inner ring and the tick.
        middleScaleXAnimator.setDuration(600);
        middleScaleXAnimator.setInterpolator(new OvershootInterpolator(2));
        middleScaleYAnimator = ObjectAnimator.ofFloat(middleRing, "scaleY", 0f, 1f);
        middleScaleYAnimator.setDuration(600);
        middleScaleYAnimator.setInterpolator(new OvershootInterpolator(2));

        // The keyframes 0, 1, 1.3, 1, 1.2, 1 over 800 ms make the outer ring grow and then pulse
        // twice; DecelerateInterpolator(0.5) eases the timing.
        outerScaleXAnimator = ObjectAnimator.ofFloat(outerRing, "scaleX",
                0f, 1, 1.3f, 1, 1.2f, 1);
        outerScaleXAnimator.setDuration(800);
        outerScaleXAnimator.setInterpolator(new DecelerateInterpolator(0.5f));
        outerScaleYAnimator = ObjectAnimator.ofFloat(outerRing, "scaleY",
                0f, 1, 1.3f, 1, 1.2f, 1);
        outerScaleYAnimator.setDuration(800);
        outerScaleYAnimator.setInterpolator(new DecelerateInterpolator(0.5f));

        tickSet = new AnimatorSet();
        tickSet.playTogether(tickScaleXAnimator, tickScaleYAnimator, innerScaleXAnimator,
                innerScaleYAnimator, middleScaleXAnimator, middleScaleYAnimator,
                outerScaleXAnimator, outerScaleYAnimator);
        tickSet.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag stops the
            // callback after a cancel. It is reset in onAnimationStart so a later run reports
            // again.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
                tickImage.setVisibility(VISIBLE);
                innerRing.setVisibility(VISIBLE);
                middleRing.setVisibility(VISIBLE);
                outerRing.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animListener != null) {
                    animListener.onTickFinished();
                }
            }
        });
    }


    public void startAnimation() {
        // Both paths in BoostActivity call this. The rings and tick start from scale 0, so a
        // restart replays the whole pop-in.
        tickSet.start();
    }

    public void hideRings() {
        // The tick image stays visible; only the three rings are removed before the view slides
        // up.
        innerRing.setVisibility(GONE);
        middleRing.setVisibility(GONE);
        outerRing.setVisibility(GONE);
    }

    public void cancelAnimation() {
        if (tickSet != null) {
            tickSet.cancel();
        }
    }

}
