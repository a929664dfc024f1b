/*
 * Turns a view's measure specs into ratio-based ones. With a positive ratio, one dimension is
 * fixed EXACTLY from the other's spec size, with padding taken off before scaling and added back
 * after. Ratio and limit come from the NetworkImageViewAd styleable, and the setters change them
 * and ask the view for a new layout.
 */
package magic.widget.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.prirara.module.ads.R;
import com.prirara.module.kit.ModuleKit;

public class RatioMeasurer implements ModuleKit {

	/**
	 * Overwritten in the constructor, where a missing ratio attribute gives 0, which turns ratio
	 * sizing off.
	 */
	private float ratio = 1f;
	private int limit = 1;
	private View view;

	public RatioMeasurer(Context c, AttributeSet attrs, View v) {
		this.view = v;
		TypedArray typArr = c.obtainStyledAttributes(attrs, R.styleable.NetworkImageViewAd);
		ratio = typArr.getFloat(R.styleable.NetworkImageViewAd_imageRatio_ad, 0f);
		limit = typArr.getInt(R.styleable.NetworkImageViewAd_limit_ad, 1);
		typArr.recycle();
	}

	public Pair<Integer, Integer> measure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] padding = {view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
		if (ratio > 0f) {
			if (limit == 1) {
				// Example: width size 400, horizontal padding 10+10, vertical 5+5, ratio 2 gives
				// (400-20)/2+10 = 200, so height is exactly 200; the int cast truncates fractions.
				int heightMeasure = (int) ((View.MeasureSpec.getSize(widthMeasureSpec) - padding[0] - padding[2]) / ratio + padding[1] + padding[3]);
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightMeasure, View.MeasureSpec.EXACTLY);
			} else {
				// Example: height size 300, no padding, ratio 1.5 gives width 450 EXACTLY.
				int widthMeasure = (int) ((View.MeasureSpec.getSize(heightMeasureSpec) - padding[1] - padding[3]) * ratio + padding[0] + padding[2]);
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasure, View.MeasureSpec.EXACTLY);
			}
		}
		// A ratio of 0 or less returns both specs unchanged.
		return Pair.create(widthMeasureSpec, heightMeasureSpec);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		view.requestLayout();
	}

	public void setLimit(int limit) {
		this.limit = limit;
		view.requestLayout();
	}

}
