/*
 * An AppCompatImageView whose size can follow an aspect ratio and whose clicks go through an
 * AdClickHandler. The constructors chain to the three-argument one, which builds both helpers from
 * the application context except in the layout editor. There they stay null, so onMeasure falls
 * back to normal measurement.
 */
package magic.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Pair;

import com.prirara.module.kit.ModuleKit;

import magic.widget.ads.AdClickHandler;
import magic.widget.ads.AdListeners;
import magic.widget.ads.RatioMeasurer;

public class NetworkImageView extends AppCompatImageView implements ModuleKit {
	protected Context appContext;

	private RatioMeasurer ratioMeasurer;
	private AdClickHandler clickHelper;

	public NetworkImageView(Context context) {
		this(context, null);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			appContext = context.getApplicationContext();
			clickHelper = new AdClickHandler(appContext, this);
			ratioMeasurer = new RatioMeasurer(appContext, attrs, this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratioMeasurer == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The measurer returns specs where one side may be forced EXACTLY from the other, and
		// super measures with those as usual.
		Pair<Integer, Integer> pair = ratioMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(pair.first, pair.second);
	}

	/**
	 * The measurer stores the ratio and requests a new layout, so the next onMeasure uses it.
	 */
	public void setRatio(float ratio) {
		ratioMeasurer.setRatio(ratio);
	}

	/**
	 * A limit of 1 derives height from width; any other value derives width from height.
	 */
	public void setLimit(int limit) {
		ratioMeasurer.setLimit(limit);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean performClick() {
		// Ad reporting and the listener run first, then the framework click, whose result is
		// returned.
		clickHelper.performClick();
		return super.performClick();
	}

	/** @see AdListeners.OnPerformClickListener */
	public void setOnPerformClick(AdListeners.OnPerformClickListener l) {
		clickHelper.setOnPerformClickListener(l);
	}

	/** Sets the flag handed to the click listener together with the clicked view. */
	public void setCallOnClick(boolean flag) {
		clickHelper.setCallOnClick(flag);
	}

}
