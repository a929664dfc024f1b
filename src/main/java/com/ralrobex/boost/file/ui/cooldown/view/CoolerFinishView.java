/*
 * Plays a finishing animation in which three rotating snowflakes and four balls move along curved
 * paths down the view. onSizeChanged builds each curve from the view's size, creates one delayed
 * ValueAnimator per particle and then calls onViewReady. Each animator writes its particle's
 * current point into a float[2] and invalidates, and onDraw places the bitmaps at those points.
 * startAnimation needs onSizeChanged to have run first, because the animators are created there,
 * and the listener's onCoolingFinished is tied to the end of the second flake's animator.
 */
package com.ralrobex.boost.file.ui.cooldown.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrobex.boost.file.R;

/**
 * Animated view used during the final stage of cooling.
 */
public class CoolerFinishView extends View {

    /**
     * Each flake crosses its path in 3000 ms, and the flake delays are thirds of this: 0, 1000 and
     * 2000 ms.
     */
    private static final int FLAKE_DUR = 3000;
    /**
     * Balls take 4000 ms, and their delays are 0, 1/8, 1/4 and 1/2 of this: 0, 500, 1000 and 2000
     * ms.
     */
    private static final int BALL_DUR = 4000;

    private CoolerFinishListener listener;

    private Bitmap snowflakeBitmap, ballBitmap;

    private Path flakePath1, flakePath2, flakePath3;
    /**
     * Current x,y of each flake, written by its animator through getPosTan. They start at 0,0,
     * which drawParticles treats as not yet placed.
     */
    private float[] flakePos1 = new float[2];
    private float[] flakePos2 = new float[2];
    private float[] flakePos3 = new float[2];
    /**
     * Full lengths of the flake paths, used to turn an animated distance into a 0 to 100
     * percentage for rotation and fading.
     */
    private float flakeLength1, flakeLength2, flakeLength3;

    private Path ballPath1, ballPath2, ballPath3, ballPath4;
    private float[] ballPos1 = new float[2];
    private float[] ballPos2 = new float[2];
    private float[] ballPos3 = new float[2];
    private float[] ballPos4 = new float[2];

    /**
     * A single Matrix is reused for every bitmap, so drawParticles resets it before each particle.
     */
    private Matrix matrix = new Matrix();

    private ValueAnimator flakeAnimator1, flakeAnimator2, flakeAnimator3;
    private ValueAnimator ballAnimator1, ballAnimator2, ballAnimator3, ballAnimator4;

    private Paint paint;

    /**
     * Assigned the view's height in onSizeChanged, and every path uses it as its vertical extent.
     */
    private int viewWidth;
    /**
     * A seventh of the view width, giving the horizontal grid for every path point; for a 700 px
     * wide view unit is 100, so unit * 6 is x = 600.
     */
    private int unit;
    /**
     * View height plus one snowflake bitmap height, so flakes can start above the top edge and
     * finish below the bottom edge.
     */
    private int extendedHeight;

    /**
     * Overwritten by each createPathAnimator call, so after createAnimators it holds the length of
     * the last ball path.
     */
    private float pathLength;

    public CoolerFinishView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both bitmaps are decoded once here, and releaseResources recycles them.
        snowflakeBitmap = loadBitmap(context, R.mipmap.snowflake);
        ballBitmap = loadBitmap(context, R.mipmap.small_ball);
        paint = new Paint();
        // This paint is passed only when drawing the third flake, where its alpha fades the flake
        // out; filtering smooths the rotated bitmap.
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
    }

    public void setCoolerFininshViewAnimListener(CoolerFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = height;
        extendedHeight = height + snowflakeBitmap.getHeight();
        unit = width / 7;
        // The paths must exist before createAnimators runs, because it measures them.
        buildPaths();
        createAnimators();
        // onViewReady fires on every size change, not only the first one.
        if (listener!=null)
            listener.onViewReady();
    }

    private void buildPaths() {
        // Flakes start at y = -extendedHeight/2, well above the view, and end at y =
        // extendedHeight, below it, so they enter and leave off-screen. The fixed offsets such as
        // unit + 200 and y = 200 are in pixels and do not scale with the view.
        flakePath1 = buildPath(new Point(unit, 0 - extendedHeight / 2),
                new Point(unit + 200, 200),
                new Point(unit + 100, viewWidth / 3),
                new Point(unit + 200, viewWidth / 3 * 2),
                new Point(unit, extendedHeight));
        // Measured once per size change; drawParticles divides by this length.
        flakeLength1 = new PathMeasure(flakePath1, false).getLength();

        flakePath2 = buildPath(new Point(unit, 0 - extendedHeight / 2),
                new Point(unit, 200),
                new Point(unit / 2, viewWidth / 3),
                new Point(unit, viewWidth / 3 * 2),
                new Point(unit * 3, extendedHeight));
        flakeLength2 = new PathMeasure(flakePath2, false).getLength();

        flakePath3 = buildPath(new Point(unit * 6, 0 - extendedHeight / 2),
                new Point(unit * 5, 300),
                new Point(unit * 6, viewWidth / 3),
                new Point(unit * 4, viewWidth / 3 * 2),
                new Point(unit * 6, extendedHeight));
        flakeLength3 = new PathMeasure(flakePath3, false).getLength();

        // Balls run from the top edge (y = 0) to the bottom edge (y = viewWidth, which holds the
        // height), so they stay inside the view vertically.
        ballPath1 = buildPath(new Point(unit * 2, 0),
                new Point(unit * 2, 200),
                new Point(unit * 4, viewWidth / 3),
                new Point(unit * 2, viewWidth / 3 * 2),
                new Point(unit * 5, viewWidth));

        // unit * 7 equals the view width, so this ball ends at the right border.
        ballPath2 = buildPath(new Point(unit * 3, 0),
                new Point(unit * 4, 200),
                new Point(unit * 5, viewWidth / 3),
                new Point(unit * 3, viewWidth / 3 * 2),
                new Point(unit * 7, viewWidth));

        ballPath3 = buildPath(new Point(unit * 4, 0),
                new Point(unit * 4, 100),
                new Point(unit * 2, viewWidth / 3),
                new Point(unit * 3, viewWidth / 3 * 2),
                new Point(unit * 6, viewWidth));

        ballPath4 = buildPath(new Point(unit * 6, 0),
                new Point(unit * 4, 100),
                new Point(unit * 7, viewWidth / 3),
                new Point(unit * 3, viewWidth / 3 * 2),
                new Point(unit * 5, viewWidth));
    }

    private void createAnimators() {
        // The start delays stagger the flakes so that they enter one after another.
        flakeAnimator1 = createPathAnimator(FLAKE_DUR, 0, flakePath1, flakePos1);
        flakeAnimator2 = createPathAnimator(FLAKE_DUR, FLAKE_DUR / 3, flakePath2, flakePos2);
        flakeAnimator3 = createPathAnimator(FLAKE_DUR, FLAKE_DUR / 3 * 2, flakePath3, flakePos3);

        ballAnimator1 = createPathAnimator(BALL_DUR, 0, ballPath1, ballPos1);
        ballAnimator2 = createPathAnimator(BALL_DUR, BALL_DUR / 8, ballPath2, ballPos2);
        ballAnimator3 = createPathAnimator(BALL_DUR, BALL_DUR / 4, ballPath3, ballPos3);
        ballAnimator4 = createPathAnimator(BALL_DUR, BALL_DUR / 2, ballPath4, ballPos4);

        // onCoolingFinished follows flake 2, which ends at 1000 + 3000 = 4000 ms. Flake 3 (5000 ms) and
        // ball 4 (6000 ms) are still moving then.
        flakeAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener!=null)
                    listener.onCoolingFinished();
            }
        });
    }

    /**
     * Joins two quadratic Bézier segments end to end: the path starts at point1, and the second
     * segment uses point4 as its control and ends at point5.
     */
    private Path buildPath(Point point1, Point point2, Point point3, Point point4, Point point5) {
        Path path = new Path();
        path.moveTo(point1.x, point1.y);
        path.quadTo(point2.x, point2.y, point2.x, point3.y);
        path.quadTo(point4.x, point4.y, point5.x, point5.y);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawParticles(canvas);
    }

    private Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and keeps no alpha channel, which halves memory compared
        // with ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    private ValueAnimator createPathAnimator(long duration, long delay, Path path, final float[] pos) {
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        this.pathLength = pathMeasure.getLength();
        // Animates the distance along the path in pixels, from 0 to its full length, rather than a
        // 0 to 1 fraction.
        ValueAnimator animator = ValueAnimator.ofFloat(0, this.pathLength);
        animator.setDuration(duration);
        // Linear timing gives a constant speed along the curve.
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        // pos is the caller's array, so this listener writes straight into the field that
        // drawParticles reads; the tangent is not needed, so null is passed for it.
        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            pathMeasure.getPosTan(animatedValue, pos, null);
            invalidate();
        });
        return animator;
    }

    private void drawParticles(Canvas canvas) {
        // snowflake 1
        if (flakePos1[0] != 0) {
            matrix.reset();
            float animVal1 = (Float) flakeAnimator1.getAnimatedValue();
            // Progress as a whole percentage: halfway along, animVal1 / flakeLength1 is 0.5, which
            // gives fraction 50.
            int fraction1 = (int) ((animVal1 / flakeLength1) * 100);
            // 100 percent maps to 120 degrees, so a flake turns a third of a full turn over its
            // whole path; fraction 50 gives 60 degrees.
            float rotation1 = fraction1 * 360.0f / 300.0f;
            // The rotation is about the pixel point 0.5,0.5 before translation, so the bitmap
            // turns around its top-left corner.
            matrix.postRotate(rotation1, 0.5f, 0.5f);
            matrix.postTranslate(flakePos1[0], flakePos1[1]);
            canvas.drawBitmap(snowflakeBitmap, matrix, null);
        }

        // snowflake 2
        if (flakePos2[0] != 0) {
            matrix.reset();
            float animVal2 = (Float) flakeAnimator2.getAnimatedValue();
            int fraction2 = (int) ((animVal2 / flakeLength2) * 100);
            float rotation2 = fraction2 * 360.0f / 300.0f;
            matrix.postRotate(rotation2, 0.5f, 0.5f);
            matrix.postTranslate(flakePos2[0], flakePos2[1]);
            canvas.drawBitmap(snowflakeBitmap, matrix, null);
        }

        // snowflake 3
        if (flakePos3[0] != 0) {
            matrix.reset();
            float animVal3 = (Float) flakeAnimator3.getAnimatedValue();
            int fraction3 = (int) ((animVal3 / flakeLength3) * 100);
            float rotation3 = fraction3 * 360.0f / 300.0f;
            matrix.postRotate(rotation3, 0.5f, 0.5f);
            matrix.postTranslate(flakePos3[0], flakePos3[1]);
            // Past the halfway point this flake fades linearly: fraction 75 gives alpha 255 * 25 /
            // 100 = 63 in integer math, and fraction 100 gives 0.
            if (fraction3 > 50) paint.setAlpha(255 * (100 - fraction3) / 100);
            canvas.drawBitmap(snowflakeBitmap, matrix, paint);
        }

        // balls
        if (ballPos1[0] != 0) {
            matrix.reset();
            matrix.postTranslate(ballPos1[0], ballPos1[1]);
            canvas.drawBitmap(ballBitmap, matrix, null);
        }

        if (ballPos2[0] != 0) {
            matrix.reset();
            matrix.postTranslate(ballPos2[0], ballPos2[1]);
            canvas.drawBitmap(ballBitmap, matrix, null);
        }

        if (ballPos3[0] != 0) {
            matrix.reset();
            matrix.postTranslate(ballPos3[0], ballPos3[1]);
            canvas.drawBitmap(ballBitmap, matrix, null);
        }

        if (ballPos4[0] != 0) {
            matrix.reset();
            matrix.postTranslate(ballPos4[0], ballPos4[1]);
            canvas.drawBitmap(ballBitmap, matrix, null);
        }
    }

    /**
     * Each animator waits out its own start delay, so all of them are started together here.
     */
    public void startAnimation() {
        flakeAnimator1.start();
        flakeAnimator2.start();
        flakeAnimator3.start();
        
        ballAnimator1.start();
        ballAnimator2.start();
        ballAnimator3.start();
        ballAnimator4.start();
    }

    /**
     * Cancelling stops animators that are still waiting or running. If the second flake is
     * running, cancel makes it call onAnimationEnd, which still reaches onCoolingFinished.
     */
    public void releaseResources() {
        if (ballBitmap!=null && !ballBitmap.isRecycled())
            ballBitmap.recycle();
        if (snowflakeBitmap!=null && !snowflakeBitmap.isRecycled())
            snowflakeBitmap.recycle();

        if (flakeAnimator1 != null)
            flakeAnimator1.cancel();
        if (flakeAnimator2 != null)
            flakeAnimator2.cancel();
        if (flakeAnimator3 != null)
            flakeAnimator3.cancel();

        if (ballAnimator1 != null)
            ballAnimator1.cancel();
        if (ballAnimator2 != null)
            ballAnimator2.cancel();
        if (ballAnimator3 != null)
            ballAnimator3.cancel();
        if (ballAnimator4 != null)
            ballAnimator4.cancel();
    }

    /**
     * onViewReady fires on each size change, and onCoolingFinished fires when the second flake ends.
     */
    public interface CoolerFinishListener {
        void onViewReady();
        void onCoolingFinished();
    }

}
