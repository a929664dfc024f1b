/*
 * Draws five stacked, centred ring images and plays a timed charging animation on them. The rings
 * are created once in the constructor: the two middle and two outer rings reuse the same image,
 * and the centre ring is added last so it draws on top. Calling startAnimations gives each ring
 * its own set: a fade-in, an endless rotation and a fade-out. Only the centre ring's set reports
 * to the ChargeAnimationListener. That set's fade-out ends about 3 seconds in; onChargeFinished is
 * then called, and stopAnimations clears every ring.
 */
package com.ralrobex.boost.file.ui.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.boost.file.R;

/**
 * Extends FrameLayout so each ring can use centre gravity and sit over the others at the same
 * midpoint.
 */
public class ChargeAnimationView extends FrameLayout {

    private ImageView ringOne;
    private ImageView ringTwoA;
    private ImageView ringTwoB;
    private ImageView ringThreeA;
    private ImageView ringThreeB;
    /**
     * May be null; both callbacks check for that before use.
     */
    private ChargeAnimationListener listener;


    public ChargeAnimationView(Context context) {
        this(context, null);
    }

    public ChargeAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChargeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The order of the addView calls sets the drawing order: later children draw above earlier
     * ones, so ringOne covers the others.
     */
    private void initViews() {
        ringOne = createImageView(R.mipmap.charge_animation_one);
        ringTwoA = createImageView(R.mipmap.charge_animation_two);
        ringTwoB = createImageView(R.mipmap.charge_animation_two);
        ringThreeA = createImageView(R.mipmap.charge_animation_three);
        ringThreeB = createImageView(R.mipmap.charge_animation_three);
        addView(ringThreeA);
        addView(ringThreeB);
        addView(ringTwoA);
        addView(ringTwoB);
        addView(ringOne);
    }

    public void setmChargeAnimationListener(ChargeAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes each image to its own bitmap and centres it, so rings of different sizes share one
     * midpoint.
     */
    private ImageView createImageView(int res) {
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setImageResource(res);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * Rings turn in alternating directions at two speeds. A 2000 ms turn gives 1.5 turns in the
     * roughly 3000 ms before the fade-out ends; a 4000 ms turn gives 270 degrees.
     */
    public void startAnimations() {
        RotateAnimation ringOneAnimation = createRotateAnimation(0, -360, 4000);
        RotateAnimation ringTwoAnimation = createRotateAnimation(0, 360, 2000);
        RotateAnimation ringTwoBAnimation = createRotateAnimation(0, 360, 4000);
        RotateAnimation ringThreeAAnimation = createRotateAnimation(0, -360, 2000);
        RotateAnimation ringThreeBAnimation = createRotateAnimation(0, -360, 4000);

        // Only ringOne's set gets listeners. The other four rings share its timing, so one ring is
        // enough to signal start and finish for all.
        AnimationSet s = createSetAnimation(ringOneAnimation, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) listener.onChargeStarted();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Notifies the listener first, then stops all rings. The fill-after alpha of 0 is
                // cleared with the animations, so the views return to their untransformed state.
                if (listener != null) listener.onChargeFinished();
                stopAnimations();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ringOne.startAnimation(s);
        ringTwoA.startAnimation(createSetAnimation(ringTwoAnimation, null, null));
        ringTwoB.startAnimation(createSetAnimation(ringTwoBAnimation, null, null));
        ringThreeA.startAnimation(createSetAnimation(ringThreeAAnimation, null, null));
        ringThreeB.startAnimation(createSetAnimation(ringThreeBAnimation, null, null));
    }

    /**
     * Pivots at half the view's own width and height, so the ring spins around its centre. Each
     * rotation repeats forever, so the fade-out's end, not the rotation, marks the finish.
     */
    private RotateAnimation createRotateAnimation(float fromDegrees, float toDegrees, long duration) {
        RotateAnimation ringAnimation = new RotateAnimation(
                fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ringAnimation.setDuration(duration);
        ringAnimation.setRepeatCount(Animation.INFINITE);
        ringAnimation.setFillAfter(false);
        return ringAnimation;
    }

    /**
     * AnimationSet(false) lets each child keep its own interpolator. Fade-in runs 0 to 200 ms. The
     * fade-out starts at 2800 ms and ends at 3000 ms, leaving the ring invisible through
     * fill-after. Either listener may be null.
     */
    private AnimationSet createSetAnimation(RotateAnimation ringAnimation, Animation.AnimationListener startedListener, Animation.AnimationListener endedListener) {
        AlphaAnimation alphaInAnimation = new AlphaAnimation(0, 1);
        alphaInAnimation.setDuration(200);
        alphaInAnimation.setFillAfter(true);

        AlphaAnimation alphaOutAnimation = new AlphaAnimation(1, 0);
        alphaOutAnimation.setDuration(200);
        alphaOutAnimation.setStartOffset(2800);
        alphaOutAnimation.setFillAfter(true);
        alphaOutAnimation.setAnimationListener(endedListener);

        AnimationSet s = new AnimationSet(false);
        s.addAnimation(alphaInAnimation);
        s.addAnimation(ringAnimation);
        s.addAnimation(alphaOutAnimation);
        s.setFillAfter(true);
        s.setFillBefore(true);
        s.setAnimationListener(startedListener);
        return s;
    }

    /**
     * Safe to call more than once; each clearAnimation on a view with no animation just leaves it
     * as is.
     */
    public void stopAnimations() {
        ringOne.clearAnimation();
        ringTwoA.clearAnimation();
        ringTwoB.clearAnimation();
        ringThreeA.clearAnimation();
        ringThreeB.clearAnimation();
    }

    /**
     * onChargeStarted fires when the centre ring's set begins. onChargeFinished fires after its
     * fade-out ends, just before stopAnimations.
     */
    public interface ChargeAnimationListener {
        void onChargeStarted();
        void onChargeFinished();
    }
}
