/*
 * A BaseFrameLayout that draws its children with rounded corners and sizes itself by ratio.
 * CornerHelper receives each size change and wraps child drawing. RatioMeasurer rewrites the
 * measure specs except in the layout editor, where measurement is standard.
 */
package magic.widget.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;

import com.prirara.module.kit.ModuleKit;

import magic.widget.BaseFrameLayout;
import magic.widget.fillet.CornerHelper;

public final class AdvFrameLayout extends BaseFrameLayout implements ModuleKit {

	private CornerHelper filletDrawer;
	private final RatioMeasurer ratioMeasurer;

	public AdvFrameLayout(Context context) {
		this(context, null);
	}

	public AdvFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		filletDrawer = new CornerHelper(context, attrs, this);
		ratioMeasurer = new RatioMeasurer(context, attrs, this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The corner helper is told every new size so its mask matches the current bounds.
		filletDrawer.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		Pair<Integer, Integer> pair = ratioMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(pair.first, pair.second);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Order matters here: the layer is saved before the children draw and the corner mask is
		// drawn after them, so the mask lands on top of the children.
		filletDrawer.saveLayer(canvas);
		super.dispatchDraw(canvas);
		filletDrawer.drawCornerMask(canvas);
	}

	public void setRatio(float ratio) {
		ratioMeasurer.setRatio(ratio);
	}

	public void setLimit(int limit) {
		ratioMeasurer.setLimit(limit);
	}
}
