/*
 * Draws up to three concentric circle outlines that grow one after another around a centre set by
 * the caller. setCenter starts the first radius animation, and each animation starts the next one
 * when its value reaches the target. Radii come from the screen width, stored in fullAngle; each
 * animation only writes its radius field and calls invalidate, and onDraw paints whichever circles
 * are non-zero.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.boost.file.util.FileSizeFormatter;

public class TrashScanRing extends View {

	private Paint ringPaint;
	/**
	 * Field initialisers run after super(context) returns, so getContext() is already available
	 * here.
	 */
	private int strokeWidth1 =  FileSizeFormatter.dpToPx(getContext(), 4);
	private int strokeWidth2 =  FileSizeFormatter.dpToPx(getContext(), 2);
	private int strokeWidth3 =  FileSizeFormatter.dpToPx(getContext(), 2);
	/**
	 * Start radius of the first circle: a quarter of the view width, set in onSizeChanged; it is 0
	 * if setCenter runs before layout, and then the first circle grows from zero.
	 */
	private int baseArc;
	private int firstArcSweep;
	private int secondArcSweep;
	private int thirdArcSweep;
	private int centerX, centerY;
	/**
	 * Holds the real screen width in pixels, used as the base for every radius.
	 */
	private int fullAngle;

	public TrashScanRing(Context context) {
		super(context);
		initPaint();
	}

	public TrashScanRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TrashScanRing(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		fullAngle = TrashScanDashboardView.getScreenWidth(getContext());
	}

	/**
	 * Calling this again starts another first-circle animation, which then chains through the
	 * others once more.
	 */
	public void setCenter(int centerX ,int centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
		animateFirstArc();
	}

	private void animateFirstArc() {
		// Example on a 1080 px wide screen: the first radius grows to 360, the second 360 to 480,
		// the third 480 to 600, each over 250 ms.
		int toArc = fullAngle * 120/360;
		ValueAnimator animator = ValueAnimator.ofInt(baseArc, toArc);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				firstArcSweep = (int) animation.getAnimatedValue();
				invalidate();
				// An int animator ends exactly on its end value, so this test fires on the last
				// frame; removing the listener stops a second trigger of the next stage.
				if (firstArcSweep >= toArc) {
					animator.removeUpdateListener(this);
					animateSecondArc();
				}
			}
		});
		animator.start();
	}

	private void animateSecondArc() {
		int from = fullAngle * 120/360;
		int to = fullAngle * 160/360;
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				secondArcSweep = (int) animation.getAnimatedValue();
				invalidate();
				if (secondArcSweep >= to) {
					animator.removeUpdateListener(this);
					animateThirdArc();
				}
			}
		});
		animator.start();
	}

	private void animateThirdArc() {
		int from = fullAngle * 160/360;
		int to = fullAngle * 200/360;
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				thirdArcSweep = (int) animation.getAnimatedValue();
				invalidate();
				if (thirdArcSweep >= to) {
					animator.removeUpdateListener(this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		baseArc = w * 90/360;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero centreX means setCenter has not run yet, so nothing is drawn; a real centre at x
		// 0 would also be skipped.
		if (centerX == 0) return;

		// Each circle is drawn only once its radius is non-zero; the paint is shared, so the width
		// and colour are set before every circle.
		if (firstArcSweep != 0) {
			ringPaint.setStrokeWidth(strokeWidth1);
			ringPaint.setColor(0xFFE2E2EB);
			canvas.drawCircle(centerX, centerY, firstArcSweep, ringPaint);
		}
		if (secondArcSweep != 0) {
			ringPaint.setStrokeWidth(strokeWidth2);
			ringPaint.setColor(0xFFE6E6EE);
			canvas.drawCircle(centerX, centerY, secondArcSweep, ringPaint);
		}
		if (thirdArcSweep != 0) {
			ringPaint.setStrokeWidth(strokeWidth3);
			ringPaint.setColor(0xFFEBEBF1);
			canvas.drawCircle(centerX, centerY, thirdArcSweep, ringPaint);
		}
	}
}
