/*
 * Plays a looping animation of six 80dp ball views that each fade out and shrink toward the centre
 * of this layout. The balls are placed at fixed spots on the left and right edges and stay hidden
 * until their turn. start() shows ball one, and each ball schedules the next one 400 ms later;
 * ball six hands back to ball one, so the cycle runs until cancel(). The shared canceled flag is
 * checked at the start of every step, which is how cancel() ends the chain.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.ScreenUtils;

public class TrashCleaningFlyBall extends FrameLayout {

	/**
	 * Balls five and six reuse the fourth drawable; all six share one LayoutParams, so they are
	 * the same size.
	 */
	private View ball1, ball2, ball3, ball4, ball5, ball6;
	/**
	 * Once set by cancel() this is never cleared, so a later start() returns at once in
	 * animateBall1.
	 */
	private boolean canceled;

	public TrashCleaningFlyBall(Context context) {
		super(context);
		initBalls();
	}

	public TrashCleaningFlyBall(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initBalls();
	}

	public TrashCleaningFlyBall(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initBalls();
	}

	/**
	 * Builds and places every ball from the screen size rather than from this view's own measured
	 * size, so positions assume the layout fills the screen.
	 */
	private void initBalls() {
		int screenWidth = ScreenUtils.getScreenWidth(getContext());
		int screenHeight = ScreenUtils.getScreenHeight(getContext());
		int ballWidth = FileSizeFormatter.dpToPx(getContext(), 80);
		LayoutParams params = new LayoutParams(ballWidth, ballWidth);

		ball1 = new View(getContext());
		ball1.setBackgroundResource(R.drawable.clean_anim_ball_1);
		addView(ball1, params);

		ball2 = new View(getContext());
		ball2.setBackgroundResource(R.drawable.clean_anim_ball_2);
		addView(ball2, params);

		ball3 = new View(getContext());
		ball3.setBackgroundResource(R.drawable.clean_anim_ball_3);
		addView(ball3, params);

		ball4 = new View(getContext());
		ball4.setBackgroundResource(R.drawable.clean_anim_ball_4);
		addView(ball4, params);

		ball5 = new View(getContext());
		ball5.setBackgroundResource(R.drawable.clean_anim_ball_4);
		addView(ball5, params);

		ball6 = new View(getContext());
		ball6.setBackgroundResource(R.drawable.clean_anim_ball_4);
		addView(ball6, params);

		// Left-hand balls start one ball width past the left edge, fully off screen; right-hand
		// balls sit flush with the right edge. Example: a 1920 px tall screen and a 240 px ball
		// put ball one at y = 1440 - 120 = 1320.
		ball1.setX(-ballWidth);
		ball1.setY(screenHeight*3f/4-ballWidth/2);

		ball2.setX(-ballWidth);
		ball2.setY(screenHeight*1f/5-ballWidth/2);

		ball3.setX(screenWidth - ballWidth);
		ball3.setY(screenHeight*1f/4-ballWidth/2);

		ball4.setX(screenWidth - ballWidth);
		ball4.setY(screenHeight*4f/5-ballWidth/2);

		// Balls five and six sit one full ball width above and below the vertical middle, so the
		// two mirror each other across it.
		ball5.setX(-ballWidth);
		ball5.setY(screenHeight/2f-ballWidth);

		ball6.setX(screenWidth - ballWidth);
		ball6.setY(screenHeight/2f+ballWidth);

		// Balls stay hidden until their animateBallN step makes them visible.
		ball1.setVisibility(GONE);
		ball2.setVisibility(GONE);
		ball3.setVisibility(GONE);
		ball4.setVisibility(GONE);
		ball5.setVisibility(GONE);
		ball6.setVisibility(GONE);
	}

	/**
	 * Begins the chain at ball one; each later ball is reached only through the postDelayed
	 * callbacks.
	 */
	public void start() {
		animateBall1();
	}

	private void animateBall1() {
		if (canceled) return;

		ball1.setVisibility(VISIBLE);
		ball1.startAnimation(createFadeScaleAnimation(ball1));
		// The 400 ms step is shorter than the 600 ms animation, so about two balls are fading at
		// any moment.
		ball1.postDelayed(() -> animateBall2(), 400);
	}

	private void animateBall2() {
		if (canceled) return;

		ball2.setVisibility(VISIBLE);
		ball2.startAnimation(createFadeScaleAnimation(ball2));
		ball2.postDelayed(() -> animateBall3(), 400);
	}

	private void animateBall3() {
		if (canceled) return;

		ball3.setVisibility(VISIBLE);
		ball3.startAnimation(createFadeScaleAnimation(ball3));
		ball3.postDelayed(() -> animateBall4(), 400);
	}

	private void animateBall4() {
		if (canceled) return;

		ball4.setVisibility(VISIBLE);
		ball4.startAnimation(createFadeScaleAnimation(ball4));
		ball4.postDelayed(() -> animateBall5(), 400);
	}

	private void animateBall5() {
		if (canceled) return;

		ball5.setVisibility(VISIBLE);
		ball5.startAnimation(createFadeScaleAnimation(ball5));
		ball5.postDelayed(() -> animateBall6(), 400);
	}

	private void animateBall6() {
		if (canceled) return;

		ball6.setVisibility(VISIBLE);
		ball6.startAnimation(createFadeScaleAnimation(ball6));
		// Ball six schedules ball one again, which makes the sequence loop until canceled is set.
		ball6.postDelayed(() -> animateBall1(), 400);
	}

	/**
	 * Combines a fade from opaque to clear with a shrink to zero over 600 ms; the set shares its
	 * interpolator across both parts.
	 */
	private AnimationSet createFadeScaleAnimation(View view) {
		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		// The pivot is half of the parent's size, not the ball's, so each ball collapses toward
		// the centre of this layout and looks as if it flies inward.
		ScaleAnimation sa = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(aa);
		set.addAnimation(sa);
		set.setDuration(600);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the ball after it has shrunk so it does not snap back to full size when
				// the animation ends.
				view.setVisibility(GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		return set;
	}

	/**
	 * Sets the flag before clearing animations so any callback still posted returns without
	 * showing a ball; the pending postDelayed callbacks are not removed and rely on that check.
	 */
	public void cancel() {
		canceled = true;
		ball1.clearAnimation();
		ball2.clearAnimation();
		ball3.clearAnimation();
		ball4.clearAnimation();
		ball5.clearAnimation();
		ball6.clearAnimation();
		ball1.setVisibility(GONE);
		ball2.setVisibility(GONE);
		ball3.setVisibility(GONE);
		ball4.setVisibility(GONE);
		ball5.setVisibility(GONE);
		ball6.setVisibility(GONE);

	}
}
