/*
 * Plays a two-phase cleaning animation and then reveals a result text. showResult resets the child
 * views to their cleaning state and starts a 4.5 s progress ValueAnimator, a spinning fan, and
 * three balls that keep flying in from off-screen corners. As progress rises, the fan's turn time
 * gets shorter. When progress ends, the view animations are cleared, the fan shrinks away while a
 * result badge scales in and the cleaning label fades, and then the badge fades out to show
 * boostLayout and resultText. One AnimatorListenerAdapter, set through setOnAnimatorListener,
 * hears the start and the final end.
 */
package com.ralrobex.boost.file.ui.optimal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.SearchHighlighter;

public class OptCleanView extends FrameLayout {

    private static final String TAG = "OptCleanView";
    private View fanView;
    private View ball1View;
    private View ball2View;
    private View ball3View;
    private View resultView;
    private TextView cleaningText;
    private TextView resultText;
    private Animation spinAnimation;
    private AnimationSet ball1Set;
    private AnimationSet ball2Set;
    private AnimationSet ball3Set;
    /**
     * Drives the 4.5 s cleaning phase. Its value only tunes the spin speed, and its end starts the
     * result sequence.
     */
    private ValueAnimator progressAnimator;
    private AnimationSet fanHideSet;
    private AnimationSet resultShowSet;
    private Animation textFadeOut;
    private Animation resultFadeOut;
    private View boostLayout;
    /**
     * Receives onAnimationStart with progressAnimator when progress begins, and onAnimationEnd
     * with a null argument after the result fades out. No other callback of the adapter is called
     * from this class.
     */
    private AnimatorListenerAdapter animListener;

    public OptCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout params are dropped; it is added below
        // with match-parent params instead.
        View contentView = inflater.inflate(R.layout.optimal_clean_anim_layout, null);
        addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The lookups must follow addView, because findViewById on this layout searches only its
        // children, and the inflated content is a child only once added.
        bindViews();
        initAnimations();
    }

    private void bindViews() {
        cleaningText = (TextView) findViewById(R.id.cleaning);
        resultView = findViewById(R.id.result);
        resultText = (TextView) findViewById(R.id.optimal_result);
        boostLayout = findViewById(R.id.boos_layout);
        fanView = findViewById(R.id.fan);
        ball1View = findViewById(R.id.ball1);
        ball2View = findViewById(R.id.ball2);
        ball3View = findViewById(R.id.ball3);
    }

    private void initAnimations() {
        // Fades the cleaning label over 200 ms. It is started when resultShowSet starts and sets
        // the label to GONE at its end, so showResult has to make the label visible again.
        textFadeOut = new AlphaAnimation(1.0f, 0f);
        textFadeOut.setDuration(200);
        textFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cleaningText.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Each ball starts one full parent width and height away and slides to its laid-out spot:
        // ball1 from lower left (-1, +1), ball2 from upper right (+1, -1) and ball3 from lower
        // right (+1, +1).
        Animation ball1LeftHor = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);
        Animation ball2UpHor = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0);
        Animation ball3DownHor = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0);

        // With infinite repeat, each ball flies in again every 600 ms until its animation is
        // cleared.
        ball1LeftHor.setRepeatCount(Animation.INFINITE);
        ball1LeftHor.setDuration(600);
        ball2UpHor.setRepeatCount(Animation.INFINITE);
        ball2UpHor.setDuration(600);
        ball3DownHor.setRepeatCount(Animation.INFINITE);
        ball3DownHor.setDuration(600);

        // While flying in, each ball shrinks to half size around its own center.
        ScaleAnimation ball1Scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation ball2Scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation ball3Scale = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        ball1Scale.setRepeatCount(Animation.INFINITE);
        ball1Scale.setDuration(600);
        ball2Scale.setRepeatCount(Animation.INFINITE);
        ball2Scale.setDuration(600);
        ball3Scale.setRepeatCount(Animation.INFINITE);
        ball3Scale.setDuration(600);

        // AnimationSet(true) makes both children use the set's AccelerateInterpolator, so each
        // ball speeds up toward its end point.
        ball1Set = new AnimationSet(true);
        ball1Set.addAnimation(ball1Scale);
        ball1Set.addAnimation(ball1LeftHor);
        ball1Set.setInterpolator(new AccelerateInterpolator());
        // Start offsets of 500, 600 and 680 ms stagger the three balls. Each ball is made visible
        // only when its set actually starts.
        ball1Set.setStartOffset(500);
        ball1Set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ball1View.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball1View.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ball2Set = new AnimationSet(true);
        ball2Set.addAnimation(ball2Scale);
        ball2Set.addAnimation(ball2UpHor);
        ball2Set.setInterpolator(new AccelerateInterpolator());
        ball2Set.setStartOffset(600);
        ball2Set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ball2View.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball2View.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ball3Set = new AnimationSet(true);
        ball3Set.addAnimation(ball3Scale);
        ball3Set.addAnimation(ball3DownHor);
        ball3Set.setInterpolator(new AccelerateInterpolator());
        ball3Set.setStartOffset(680);
        ball3Set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ball3View.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball3View.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Turns the fan around its center at constant speed. The 500 ms turn is shortened by
        // progressAnimator once progress passes 0.3 and then 0.4.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(500);
        // Last step: after a 200 ms delay the result badge fades for 300 ms, is then swapped for
        // boostLayout and resultText, and the end is reported.
        resultFadeOut = new AlphaAnimation(1.0f, 0);
        resultFadeOut.setDuration(300);
        resultFadeOut.setStartOffset(200);
        resultFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultView.setVisibility(INVISIBLE);
                boostLayout.setVisibility(VISIBLE);
                resultText.setVisibility(VISIBLE);
                if (animListener != null) {
                    // Passes null because no Animator drives this step, so listeners must not use
                    // the argument.
                    animListener.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The fan shrinks to nothing and drops to 0.2 alpha, while the result badge grows from
        // nothing and rises from 0.2 alpha. Both take 600 ms, so one replaces the other.
        ScaleAnimation fanHide = new ScaleAnimation(1.0f, 0, 1.0f, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation resultShow = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fanHide.setDuration(600);
        resultShow.setDuration(600);
        AlphaAnimation fanDisapper = new AlphaAnimation(1.0f, 0.2f);
        AlphaAnimation fanShow = new AlphaAnimation(0.2f, 1.0f);
        fanDisapper.setDuration(600);
        fanShow.setDuration(600);
        fanHideSet = new AnimationSet(true);
        fanHideSet.addAnimation(fanHide);
        fanHideSet.addAnimation(fanDisapper);
        fanHideSet.setInterpolator(new AccelerateInterpolator());
        fanHideSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the balls as the fan starts shrinking, whatever state their own sets were
                // left in.
                ball1View.setVisibility(INVISIBLE);
                ball2View.setVisibility(INVISIBLE);
                ball3View.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the fan's space in the layout, and showResult makes the fan
                // visible again.
                fanView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        resultShowSet = new AnimationSet(true);
        resultShowSet.addAnimation(resultShow);
        resultShowSet.addAnimation(fanShow);
        resultShowSet.setInterpolator(new AccelerateInterpolator());
        resultShowSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shows the result badge as its scale-in begins and starts fading the cleaning
                // label at the same moment.
                resultView.setVisibility(VISIBLE);
                cleaningText.startAnimation(textFadeOut);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains into resultFadeOut, which finishes the sequence.
                resultView.startAnimation(resultFadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The default ValueAnimator interpolation eases the value, so the value is not simply
        // elapsed time divided by 4500.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.setDuration(4500);
        progressAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            // Checked from the top. For example, 0.35 fails > 0.4 but passes > 0.3, giving 400 ms
            // per turn, and 0.5 gives 300 ms. Up to 0.3, the duration set earlier stays. The
            // change applies to the running rotation, so the spin speeds up as progress climbs.
            if (value > 0.4) {
                spinAnimation.setDuration(300);
            } else if (value > 0.3) {
                spinAnimation.setDuration(400);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animListener != null) {
                    animListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing first lets fanHideSet replace the spin on the fan. The hide and show
                // sets then run side by side.
                stopAnimations();
                fanView.startAnimation(fanHideSet);
                resultView.startAnimation(resultShowSet);
            }

        });

    }

    /**
     * The listener is read when progress starts and when the result fades out, so it must be set
     * before those moments to hear them.
     */
    public void setOnAnimatorListener(AnimatorListenerAdapter listener) {
        this.animListener = listener;
    }

    /**
     * Puts the views back in their cleaning state and sets the final text before anything moves.
     * The text is built by SearchHighlighter from the optimal_space_freed string, a color resource
     * and info. Then it starts progress, the spin and the three staggered balls.
     */
    public void showResult(String info) {
        boostLayout.setVisibility(INVISIBLE);
        resultText.setVisibility(INVISIBLE);
        cleaningText.setVisibility(VISIBLE);
        fanView.setVisibility(VISIBLE);
        SpannableString str = SearchHighlighter.highlight(getContext().getApplicationContext(), R.string.optimal_space_freed, R.color.color_F8E71C, info);
        resultText.setText(str);
        progressAnimator.start();
        fanView.startAnimation(spinAnimation);
        ball1View.startAnimation(ball1Set);
        ball2View.startAnimation(ball2Set);
        ball3View.startAnimation(ball3Set);
    }

    /**
     * Clears view animations only. progressAnimator keeps running, so if this is called from
     * outside during progress, the result sequence still starts when progress ends.
     */
    public void stopAnimations() {
        fanView.clearAnimation();
        ball1View.clearAnimation();
        ball2View.clearAnimation();
        ball3View.clearAnimation();
        resultView.clearAnimation();
        cleaningText.clearAnimation();

        resultView.clearAnimation();
        cleaningText.clearAnimation();
    }

}
