/*
 * A linear layout with the same rounded-corner drawing as the frame variant, plus an
 * AdClickHandler that is told about attach, detach and clicks. The constructor builds both helpers
 * from the application context. dispatchDraw saves the corner layer, fills the background, draws
 * the children, erases the corners and finally draws the outline.
 */
package magic.widget.fillet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirara.module.ads.tools.DensityUtils;
import com.prirara.module.kit.ModuleKit;

import magic.widget.ads.AdClickHandler;
import magic.widget.ads.AdListeners;

public final class FilletLinearLayout extends LinearLayout implements ModuleKit {

    private CornerHelper filletHelper;
    private AdClickHandler clickHelper;
    private Context appContext;
    private boolean filletEnabled = true;

    /**
     * Both colors start at 0. Filling or stroking with 0 under the default SRC_OVER mode leaves
     * the pixels unchanged.
     */
    private int backgroundColor;
    private int strokeWidth;
    private int strokeColor;

    public FilletLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        appContext = context.getApplicationContext();
        clickHelper = new AdClickHandler(appContext, this);
        filletHelper = new CornerHelper(appContext, attrs, this);

        // The outline width defaults to 1dp in pixels.
        strokeWidth = DensityUtils.dp2px(appContext, 1);
    }

    public FilletLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        filletHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (filletEnabled) {
            filletHelper.saveLayer(canvas);
        }
        // Unlike the frame variant, this fill is not skipped for a color of 0.
        canvas.drawColor(backgroundColor);
        super.dispatchDraw(canvas);
        if (filletEnabled) {
            filletHelper.drawCornerMask(canvas);
        }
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

    @Override
    public boolean performClick() {
        // The handler is notified before super.performClick runs the click listeners, so its work
        // happens first.
        clickHelper.performClick();
        return super.performClick();
    }

    /**
     * 设置用户点击事件监听 - {@link AdListeners.OnPerformClickListener}
     */
    public void setOnPerformClick(AdListeners.OnPerformClickListener l) {
        clickHelper.setOnPerformClickListener(l);
    }

    /**
     * 是否执行 callOnClick
     */
    public void setCallOnClick(boolean b) {
        clickHelper.setCallOnClick(b);
    }
}
