/*
 * A BaseFrameLayout that only offers constructors taking an AttributeSet, so it gets ad click
 * handling when built with attributes.
 */
package magic.widget.ads;

import android.content.Context;
import android.util.AttributeSet;

import magic.widget.BaseFrameLayout;

public class AdIconView extends BaseFrameLayout {

	public AdIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
