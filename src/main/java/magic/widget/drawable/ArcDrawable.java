/*
 * Fills the view with one solid color whose top or bottom edge is a quadratic curve, either a
 * bulge or a dip chosen by the direction attribute. The constructor reads the color, curve depth
 * and direction from XML. onSizeChanged records the size and builds the paint. onDraw asks getPath
 * for a new closed path on every frame and fills it.
 */
package magic.widget.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.prirara.module.ads.R;
import com.prirara.module.kit.ModuleKit;

public final class ArcDrawable extends View implements ModuleKit {

    private Paint paint;

    private int width;
    private int height;

    /**
     * Fill color; it defaults to opaque 0xfffafafa when the attribute is absent.
     */
    private int color;
    private int direction;
    /**
     * Curve depth in pixels; at the default 0, every path becomes the full rectangle.
     */
    private float arcHeight;

    public ArcDrawable(Context context) {
        this(context, null);
    }

    public ArcDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcDrawable, defStyleAttr, 0);
        color = ta.getColor(R.styleable.ArcDrawable_mm_arc_solid, 0xfffafafa);
        arcHeight = ta.getDimensionPixelSize(R.styleable.ArcDrawable_mm_arc_height, 0);
        direction = ta.getInt(R.styleable.ArcDrawable_mm_arc_direction, 0);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // The paint is created here rather than in the constructor, so it exists once layout has
        // given the view a size.
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = getPath();
        canvas.drawPath(path, paint);
    }

    // 0: top convex, 1: top concave, 2: bottom convex, 3: bottom concave
    private Path getPath() {
        switch (direction) {
            case 0:
                return getTopConvexPath();
            case 1:
                return getTopConcavePath();
            case 2:
                return getBottomConvexPath();
            case 3:
                return getBottomConcavePath();
            // Any direction outside 0 to 3 falls back to the top convex shape.
            default:
                return getTopConvexPath();
        }
    }

    private Path getTopConvexPath() {
        Path path = new Path();
        path.moveTo(0, arcHeight);
        // The endpoints are at y = arcHeight and the control point is at y = -arcHeight, so the
        // curve's midpoint is (a - 2a + a) / 4 = 0 and the bulge just touches the top edge. width
        // / 2 is integer division, so a width of 201 gives 100.
        path.quadTo(width / 2, -arcHeight, width, arcHeight);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        return path;
    }

    private Path getTopConcavePath() {
        Path path = new Path();
        path.moveTo(0, 0);
        // A control point at 2 * arcHeight puts the curve's midpoint at (0 + 4a + 0) / 4 = a, a
        // dip of exactly arcHeight below the top.
        path.quadTo(width / 2, arcHeight * 2, width, 0);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.close();
        return path;
    }

    private Path getBottomConvexPath() {
        Path path = new Path();
        path.moveTo(width, height - arcHeight);
        // This mirrors the top convex case: endpoints at height - a and a control point at height
        // + a give a midpoint at height, so the bulge reaches the bottom edge.
        path.quadTo(width / 2, height + arcHeight, 0, height - arcHeight);
        path.lineTo(0, 0);
        path.lineTo(width, 0);
        path.close();
        return path;
    }

    private Path getBottomConcavePath() {
        Path path = new Path();
        path.moveTo(width, height);
        // A control point at height - 2a lifts the midpoint to height - a, an upward dip of
        // arcHeight; the path then closes across the top.
        path.quadTo(width / 2, height - arcHeight * 2, 0, height);
        path.lineTo(0, 0);
        path.lineTo(width, 0);
        path.close();
        return path;
    }

}
