/*
 * A FrameLayout that routes clicks through an AdClickHandler built in every constructor, so
 * subclasses such as AdvFrameLayout and AdIconView inherit ad-click reporting and its listener
 * setters. The setters only forward to the handler, which holds the listener and flag.
 */
package magic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import magic.widget.ads.AdClickHandler;
import magic.widget.ads.AdListeners;

public class BaseFrameLayout extends FrameLayout {

	protected AdClickHandler clickHelper;

	public BaseFrameLayout(Context context) {
		super(context);
		initHelper(context);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHelper(context);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHelper(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initHelper(context);
	}

	/**
	 * Runs at the end of each of the four constructors so clickHelper exists before performClick
	 * or either setter is called.
	 */
	private void initHelper(Context context) {
		clickHelper = new AdClickHandler(context, this);
	}

	@Override
	public boolean performClick() {
		// The handler reports the click and calls its listener before the framework's click
		// handling runs; the return value comes only from super.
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
