/*
 * A frame layout that draws a background color, its children, rounded corners and a 1dp outline,
 * handing the corner layer and the outline to a CornerHelper. dispatchDraw fixes the order: save
 * the layer, fill the background, draw the children, apply the corner mask, then draw the outline.
 * Size changes are forwarded to the helper. Attach and detach are reported to clickHelper before
 * the framework handles them.
 */
package magic.widget.fillet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.prirara.module.ads.tools.DensityUtils;
import com.prirara.module.kit.ModuleKit;

import java.util.List;

import magic.widget.BaseFrameLayout;

public final class FilletFrameLayout extends BaseFrameLayout implements ModuleKit {

    private CornerHelper filletHelper;
    private List<View> clickViews = null;
    private boolean filletEnabled = true;

    private int backgroundColor = 0xffffffff;
    private int strokeWidth = 0;
    private int strokeColor = 0xffffffff;

    public FilletFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no helper is created, so corner drawing is not set up there.
        if (isInEditMode()) {
            return;
        }
        filletHelper = new CornerHelper(context, attrs, this);
        // The outline width is fixed at 1dp in pixels; setFilletStyle does not change it.
        strokeWidth = DensityUtils.dp2px(context, 1.0F);
    }

    public FilletFrameLayout(Context context) {
        this(context, null);
    }

    public FilletFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        filletHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setFilletStyle(int bgColor, int strkColor, float strkWidth, boolean enabled) {
        filletEnabled = enabled;
        backgroundColor = bgColor;
        strokeColor = strkColor;
        // The float argument is passed as the dp radius of all four corners; setRadii converts it
        // and requests a redraw.
        filletHelper.setRadii(strkWidth, strkWidth, strkWidth, strkWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // saveLayer and drawCornerMask are gated by the same flag, so the layer saved here is the
        // one restored after the children are drawn.
        if (filletEnabled) {
            filletHelper.saveLayer(canvas);
        }
        // A color of 0 skips the background fill, which leaves whatever is behind the view
        // visible.
        if (backgroundColor != 0)
            canvas.drawColor(backgroundColor);
        super.dispatchDraw(canvas);
        if (filletEnabled) {
            filletHelper.drawCornerMask(canvas);
        }
        // The outline is drawn after the mask has restored the layer, so it lies on top of the
        // rounded content instead of being erased with the corners.
        if (strokeColor != 0)
            filletHelper.drawStroke(canvas, strokeColor, strokeWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        clickHelper.onViewAttachedToWindow(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        clickHelper.onViewDetachedFromWindow(this);
        super.onDetachedFromWindow();
    }

    /**
     * The list is only stored and returned here; it is null until set.
     */
    public List<View> getClickViews() {
        return clickViews;
    }

    public void setClickViews(List<View> clickViews) {
        this.clickViews = clickViews;
    }
}
