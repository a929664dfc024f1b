/*
 * Gives a ViewGroup rounded corners and an outline by drawing its content into an offscreen layer
 * and then erasing the four corner wedges. Radii come from XML in the constructor or from setRadii
 * in dp, and the host forwards its size through onSizeChanged. During a draw pass the host calls
 * saveLayer before drawing its content and drawCornerMask after it, because the mask ends with the
 * restore that composites the layer. drawStroke then outlines the same rounded rectangle. One
 * Path, one RectF and one Paint are shared by all the drawing methods, and each method resets
 * them.
 */
package magic.widget.fillet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.module.ads.R;
import com.prirara.module.ads.tools.DensityUtils;

/**
 * 圆角、边框、遮罩 帮助类
 */
public class CornerHelper {

    private Context context;

    /**
     * Host size in pixels, set only through onSizeChanged.
     */
    private int width, height;

    /**
     * Corner radii in pixels; a value of 0 means a square corner.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private RectF rect;
    /**
     * Scratch path rebuilt by buildClipPath and by each corner method, so its contents hold only
     * until the next of those calls.
     */
    private Path clipPath;
    private Paint paint;
    private Xfermode dstInXfermode;
    private Xfermode dstOutXfermode;

    private ViewGroup targetView;

    public CornerHelper(Context context, AttributeSet attrs, ViewGroup targetView) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        if (targetView == null) {
            throw new IllegalArgumentException("targetView can't be null");
        }
        this.context = context.getApplicationContext();
        // Without attributes, every radius stays 0, so hasCorners is false and saveLayer and
        // drawCornerMask do nothing.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Fillet);
            float cornerRadius = ta.getDimensionPixelSize(R.styleable.Fillet_mm_corners, 0);
            topLeftRadius = ta.getDimensionPixelSize(R.styleable.Fillet_mm_topLeftRadius, 0);
            topRightRadius = ta.getDimensionPixelSize(R.styleable.Fillet_mm_topRightRadius, 0);
            bottomLeftRadius = ta.getDimensionPixelSize(R.styleable.Fillet_mm_bottomLeftRadius, 0);
            bottomRightRadius = ta.getDimensionPixelSize(R.styleable.Fillet_mm_bottomRightRadius, 0);
            ta.recycle();

            // A corner value that is not positive falls back to the shared mm_corners radius. For
            // example, corners of 8px with a topLeft of 16px give 16 for the top-left corner and 8
            // for the other three.
            cornerRadius = cornerRadius > 0 ? cornerRadius : 0;
            topLeftRadius = topLeftRadius > 0 ? topLeftRadius : cornerRadius;
            topRightRadius = topRightRadius > 0 ? topRightRadius : cornerRadius;
            bottomLeftRadius = bottomLeftRadius > 0 ? bottomLeftRadius : cornerRadius;
            bottomRightRadius = bottomRightRadius > 0 ? bottomRightRadius : cornerRadius;
        }
        this.targetView = targetView;
        clipPath = new Path();
        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        dstOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        // ViewGroups skip their own drawing by default; clearing this flag lets the host's drawing
        // run.
        this.targetView.setWillNotDraw(false);
        // Only on API levels 11 through 15, the host is switched to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.targetView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    /**
     * The arguments are in dp and are converted to pixels; any value that is not positive becomes
     * a square corner. postInvalidate schedules a redraw and can be called from a thread other
     * than the UI thread.
     */
    public void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeftRadius = topLeft > 0 ? DensityUtils.dp2px(context, topLeft) : 0;
        this.topRightRadius = topRight > 0 ? DensityUtils.dp2px(context, topRight) : 0;
        this.bottomLeftRadius = bottomLeft > 0 ? DensityUtils.dp2px(context, bottomLeft) : 0;
        this.bottomRightRadius = bottomRight > 0 ? DensityUtils.dp2px(context, bottomRight) : 0;
        targetView.postInvalidate();
    }

    /**
     * The layer covers the whole canvas, so the later clearing affects only pixels drawn after
     * this save. It is skipped when no corner is rounded, and drawCornerMask makes the same check,
     * which keeps the save and the restore paired.
     */
    public void saveLayer(Canvas canvas) {
        if (!hasCorners()) {
            return;
        }
        paint.reset();
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);
    }

    public void drawCornerMask(Canvas canvas) {
        if (!hasCorners()) {
            return;
        }
        // The stroke and color settings are overridden by FILL and CLEAR: each corner wedge is
        // filled in CLEAR mode, which makes those pixels of the layer fully transparent.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0x00000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        paint.setXfermode(null);
        // Pops the layer pushed by saveLayer and composites it onto the canvas with the corners
        // cut away.
        canvas.restore();
    }

    /**
     * This method is not gated by hasCorners; with all radii at 0, the path is the plain bounding
     * rectangle. The stroke is centered on the path, so along the straight edges half its width
     * lies outside the view.
     */
    public void drawStroke(Canvas canvas, int strokeColor, int strokeWidth) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        Path path = buildClipPath();
        canvas.drawPath(path, paint);
    }

    /**
     * Traces the rounded rectangle counter-clockwise, starting where the top-left arc meets the
     * top edge. With a width of 200, a height of 100 and a top-left radius of 10, it moves to
     * (10,0). The arc in rect (0,0,20,20) then sweeps from -90 to 180 degrees and ends at (0,10),
     * before the line down the left edge.
     */
    private Path buildClipPath() {
        clipPath.reset();

        clipPath.moveTo(topLeftRadius, 0);
        if (topLeftRadius > 0) {
            rect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            clipPath.arcTo(rect, -90f, -90f);
        }

        // When a radius is 0 its arc is skipped, and the straight lines meet at a square corner.
        clipPath.lineTo(0, height - bottomLeftRadius);
        if (bottomLeftRadius > 0) {
            rect.set(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            clipPath.arcTo(rect, 180f, -90f);
        }

        clipPath.lineTo(width - bottomRightRadius, height);
        if (bottomRightRadius > 0) {
            rect.set(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            clipPath.arcTo(rect, 90f, -90f);
        }

        clipPath.lineTo(width, topRightRadius);
        if (topRightRadius > 0) {
            rect.set(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            clipPath.arcTo(rect, 0f, -90f);
        }

        clipPath.close();
        return clipPath;
    }

    /**
     * Fills the wedge between the corner square and the quarter arc: from (0,r) up to the corner
     * (0,0), across to (r,0), then along the arc back to (0,r).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            clipPath.reset();
            clipPath.moveTo(0, topLeftRadius);
            clipPath.lineTo(0, 0);
            clipPath.lineTo(topLeftRadius, 0);
            rect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            clipPath.arcTo(rect, -90f, -90f);
            clipPath.close();
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * The arc sweeps from 0 to -90 degrees, from (width, r) back to (width - r, 0), closing the
     * top-right wedge.
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            clipPath.reset();
            clipPath.moveTo(width - topRightRadius, 0);
            clipPath.lineTo(width, 0);
            clipPath.lineTo(width, topRightRadius);
            rect.set(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            clipPath.arcTo(rect, 0f, -90f);
            clipPath.close();
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * The arc starts at 90 degrees, at the bottom point (r, height) where the previous line ended,
     * and sweeps to 180 degrees at (0, height - r).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            clipPath.reset();
            clipPath.moveTo(0, height - bottomLeftRadius);
            clipPath.lineTo(0, height);
            clipPath.lineTo(bottomLeftRadius, height);
            rect.set(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            clipPath.arcTo(rect, 90f, 90f);
            clipPath.close();
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * The arc starts at 0 degrees, at the point (width, height - r), and sweeps to the bottom
     * point (width - r, height), closing the bottom-right wedge.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            clipPath.reset();
            clipPath.moveTo(width - bottomRightRadius, height);
            clipPath.lineTo(width, height);
            clipPath.lineTo(width, height - bottomRightRadius);
            rect.set(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            clipPath.arcTo(rect, 0f, 90f);
            clipPath.close();
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * True when at least one radius is positive; this decides whether a layer is saved and then
     * restored.
     */
    private boolean hasCorners() {
        return topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0;
    }
}
