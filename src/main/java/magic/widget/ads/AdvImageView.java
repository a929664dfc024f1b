/*
 * A deprecated BaseFrameLayout with no behavior of its own; the shorter constructors chain to the
 * three-argument one with null attributes and style 0.
 */
package magic.widget.ads;

import android.content.Context;
import android.util.AttributeSet;

import magic.widget.BaseFrameLayout;

@Deprecated
public final class AdvImageView extends BaseFrameLayout {

	public AdvImageView(Context context) {
		this(context, null);
	}

	public AdvImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
