package com.ralrobex.boost.file.ui.permissiondialog.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch drawn off, that slides on when started (the setting the user has to turn on).
 */
public class SwitchAnimView extends View {

    private static final long DURATION = 400L;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float position;

    public SwitchAnimView(Context context) {
        this(context, null);
    }

    public SwitchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0xFFFFFFFF);
    }

    public void startSwitch(Animator.AnimatorListener listener) {
        cancelAnim();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            position = (Float) a.getAnimatedValue();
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
        position = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        if (w <= 0 || h <= 0) {
            return;
        }
        int off = 0xFFBDBDBD;
        int on = 0xFF00C88D;
        trackPaint.setColor(position >= 0.5f ? on : off);
        rect.set(0, h * 0.2f, w, h * 0.8f);
        canvas.drawRoundRect(rect, h * 0.3f, h * 0.3f, trackPaint);
        float radius = h * 0.4f;
        float cx = radius + (w - 2 * radius) * position;
        canvas.drawCircle(cx, h / 2f, radius, thumbPaint);
    }
}
