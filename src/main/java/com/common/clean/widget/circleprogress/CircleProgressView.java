/*
 * Loading indicator made of three circles that travel around a triangle of anchor points scaled
 * from the view width. A repeating 0→1 ValueAnimator updates progress and requests a redraw.
 * onDraw recomputes the anchors, then samples throwaway animators at that progress to interpolate
 * each circle's radius, colour and position. The size and colour keyframes line up with the path
 * keyframes, so each anchor always carries the same size and colour: the first anchor the largest
 * radius with colorA, the second the middle one with colorB, the third the smallest with colorC.
 * The animation starts on attach and stops on detach or when hidden.
 */
package com.common.clean.widget.circleprogress;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆形进度条View
 */
public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressView";

    /**
     * Single looping clock for the drawing; its latest value is kept in progress.
     */
    private ValueAnimator animator;
    private Paint firstPaint, secondPaint, thirdPaint;

    private int firstRadius;
    private int secondRadius;
    private int thirdRadius;
    private Point firstPoint;
    private Point secondPoint;
    private Point thirdPoint;

    /**
     * Fraction 0 to 1 through one loop, written by the update listener and read in onDraw.
     */
    private float progress;

    // 不同尺寸大小占控件宽度的比率
    private float baseRatioA = 0.2f;
    private float baseRatioB = 0.15f;
    private float baseRatioC = 0.125f;
    /**
     * Anchor coordinates as fractions of the width. With width 400 the anchors are (120, 140),
     * (300, 180) and (200, 310).
     */
    private float ratioFirstX = baseRatioA + 0.1f;
    private float ratioFirstY = baseRatioA + 0.15f;
    private float ratioSecondX = baseRatioB + 0.6f;
    private float ratioSecondY = baseRatioB + 0.3f;
    private float ratioThirdX = baseRatioC + 0.375f;
    private float ratioThirdY = baseRatioC + 0.65000004f;

    // A，B，C尺寸大小循环
    private float[] radiusRatios1 = new float[] { baseRatioA, baseRatioB, baseRatioC, baseRatioA };
    private float[] radiusRatios2 = new float[] { baseRatioB, baseRatioC, baseRatioA, baseRatioB };
    private float[] radiusRatios3 = new float[] { baseRatioC, baseRatioA, baseRatioB, baseRatioC };
    
    // A、B、C颜色的循环
    private int colorA = Color.parseColor("#F8E81C");
    private int colorB = Color.parseColor("#00ECFF");
    private int colorC = Color.parseColor("#FF7193");
    /**
     * Colour keyframes rotated the same way as the size keyframes, so each circle's colour changes
     * together with its size.
     */
    private int[] colorCycle1 = new int[] { colorA, colorB, colorC, colorA };
    private int[] colorCycle2 = new int[] { colorB, colorC, colorA, colorB };
    private int[] colorCycle3 = new int[] { colorC, colorA, colorB, colorC };

    // View的路径点
    private Point[] firstPointPath;
    private Point[] secondPointPath;
    private Point[] thirdPointPath;

    private boolean autoStart = true;
    
    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CircleProgressView(Context context) {
        this(context, null);
    }

    private void initialize() {
        firstPaint = new Paint();
        firstPaint.setStrokeJoin(Paint.Join.ROUND);
        firstPaint.setStrokeCap(Paint.Cap.ROUND);
        firstPaint.setAntiAlias(true);

        secondPaint = new Paint();
        secondPaint.setStrokeJoin(Paint.Join.ROUND);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);
        secondPaint.setAntiAlias(true);

        thirdPaint = new Paint();
        thirdPaint.setStrokeJoin(Paint.Join.ROUND);
        thirdPaint.setStrokeCap(Paint.Cap.ROUND);
        thirdPaint.setAntiAlias(true);

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // postInvalidateOnAnimation exists only from API 16, so older versions fall back
                // to invalidating the full bounds.
                if (Build.VERSION.SDK_INT < 16) {
                    postInvalidate(0, 0, getWidth(), getHeight());
                } else {
                    postInvalidateOnAnimation();
                }
            }
        });

        // One loop lasts 1800 ms. The evaluate helpers use their own 2000 ms scale, but only the
        // fraction matters because they seek to progress × 2000 within 2000.
        animator.setDuration(1800);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        firstPoint = new Point();
        secondPoint = new Point();
        thirdPoint = new Point();

        firstPointPath = new Point[] {firstPoint, secondPoint, thirdPoint, firstPoint};
        secondPointPath = new Point[] {secondPoint, thirdPoint, firstPoint, secondPoint};
        thirdPointPath = new Point[] {thirdPoint, firstPoint, secondPoint, thirdPoint};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // start in startAnimation resets the loop, so becoming visible again restarts the circles
        // from progress 0.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions and radii come from the width alone. The drawing reaches down to 0.775 + 0.125
        // = 0.9 of the width, at the third anchor with its smallest radius.
        final int width = getWidth();
        firstPoint.x = scale(width, ratioFirstX);
        firstPoint.y = scale(width, ratioFirstY);

        secondPoint.x = scale(width, ratioSecondX);
        secondPoint.y = scale(width, ratioSecondY);

        thirdPoint.x = scale(width, ratioThirdX);
        thirdPoint.y = scale(width, ratioThirdY);

        // The width serves as the base that the radius ratios multiply.
        updateCircles(width);

        // 绘制过程中的实时点
        Point pointA = evaluatePoint(progress, firstPointPath);
        Point pointB = evaluatePoint(progress, secondPointPath);
        Point pointC = evaluatePoint(progress, thirdPointPath);

        canvas.drawCircle(pointA.x, pointA.y, firstRadius, firstPaint);
        canvas.drawCircle(pointB.x, pointB.y, secondRadius, secondPaint);
        canvas.drawCircle(pointC.x, pointC.y, thirdRadius, thirdPaint);
    }

    /**
     * Radii are truncated to int. For example, width 400 at ratio 0.125 gives 50.
     */
    private void updateCircles(int baseRadius) {
        float ratioA = evaluateSize(progress, radiusRatios1);
        float ratioB = evaluateSize(progress, radiusRatios2);
        float ratioC = evaluateSize(progress, radiusRatios3);

        // 根据进度百分比计算实际尺寸大小
        firstRadius = (int) (baseRadius * ratioA);
        secondRadius = (int) (baseRadius * ratioB);
        thirdRadius = (int) (baseRadius * ratioC);

        int colorA = evaluateColor(progress, colorCycle1);
        int colorB = evaluateColor(progress,  colorCycle2);
        int colorC = evaluateColor(progress, colorCycle3);
        firstPaint.setColor(colorA);
        secondPaint.setColor(colorB);
        thirdPaint.setColor(colorC);
    }

    /**
     * 颜色过渡
     * @param progress 进度百分比
     * @param values 值
     * @return 颜色
     */
    public int evaluateColor(float progress, int... values){
        // The animator is never started; it is used only to interpolate keyframes. The target
        // object just satisfies the factory, setCurrentPlayTime seeks, and getAnimatedValue is
        // read. Four keyframes sit at 0, 1/3, 2/3 and 1, so progress 0.5 gives an even ARGB blend
        // of values[1] and values[2].
        ObjectAnimator animator = ObjectAnimator.ofInt(new Object(), "color", values);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);  // 预先确定时间长度，然后通过更新当前播放的动画时间来确定处于动画的哪个百分比
        animator.setCurrentPlayTime((long) (progress * 2000f));  // 更新动画到当前的百分比

        return (Integer) animator.getAnimatedValue();
    }

    /**
     * 尺寸过渡
     * @param progress 进度百分比
     * @param values 值
     * @return 尺寸
     */
    public float evaluateSize(float progress, float... values) {
        // Without an explicit evaluator the float keyframes blend linearly. For example, progress
        // 0.5 on {0.2, 0.15, 0.125, 0.2} gives 0.1375.
        ObjectAnimator animator = ObjectAnimator.ofFloat(new Object(), "sizes", values);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);  // 预先确定时间长度，然后通过更新当前播放的动画时间来确定处于动画的哪个百分比
        animator.setCurrentPlayTime((long) (progress * 2000f));  // 更新动画到当前的百分比

        return (Float) animator.getAnimatedValue();
    }

    /**
     * 路径点过渡
     * @param progress 进度百分比
     * @param values 值
     * @return 路径点
     */
    public Point evaluatePoint(float progress, Object[] values){
        // With four path points, progress 1/3 lands exactly on values[1] and progress 1 back on
        // values[0].
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), values);
        animator.setEvaluator(new PointEvaluator());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);  // 预先确定时间长度，然后通过更新当前播放的动画时间来确定处于动画的哪个百分比
        animator.setCurrentPlayTime((long) (progress * 2000f));  // 更新动画到当前的百分比

        return (Point) animator.getAnimatedValue();
    }

    /**
     * 路径点估值器
     */
    public class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;

            float x = startPoint.x + fraction * (endPoint.x - startPoint.x);
            float y = startPoint.y + fraction * (endPoint.y - startPoint.y);

            Point point = new Point();
            point.x = (int) x;
            point.y = (int) y;

            return point;
        }
    }

    /**
     * A running animation is cancelled first so that start always begins a fresh loop from 0.
     */
    private void startAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private int scale(int base, float scale) {
        return (int) (base * scale);
    }
}
