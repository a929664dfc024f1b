package com.ralrobex.boost.file.ui.permissiondialog.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tap ripple: a circle that grows and fades, at the centre of the view or at a given point.
 */
public class RippleAnimView extends View {

    private static final long DURATION = 600L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction = -1f;
    private float centerX = -1f;
    private float centerY = -1f;

    public RippleAnimView(Context context) {
        this(context, null);
    }

    public RippleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4C83FF);
    }

    public void startRipple(Animator.AnimatorListener listener) {
        startRippleAt(-1f, -1f, listener);
    }

    /**
     * x, y in this view's coordinates; negative values mean the centre.
     */
    public void startRippleAt(float x, float y, Animator.AnimatorListener listener) {
        cancelAnim();
        centerX = x;
        centerY = y;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            fraction = (Float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void cancelAnim() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void resetAnim() {
        cancelAnim();
        fraction = -1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction < 0f) {
            return;
        }
        float cx = centerX >= 0 ? centerX : getWidth() / 2f;
        float cy = centerY >= 0 ? centerY : getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setAlpha((int) (120 * (1f - fraction)));
        canvas.drawCircle(cx, cy, maxRadius * fraction, paint);
    }
}
