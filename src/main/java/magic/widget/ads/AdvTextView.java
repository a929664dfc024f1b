/*
 * An AppCompatTextView that sends clicks through an AdClickHandler before normal click handling.
 * The handler is built only outside the layout editor, from the application context. The two
 * setters forward to it, so the listener and flag live in the handler.
 */
package magic.widget.ads;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.prirara.module.kit.ModuleKit;

public final class AdvTextView extends AppCompatTextView implements ModuleKit {

	private Context appContext;
	private AdClickHandler clickHelper;

	public AdvTextView(Context context) {
		this(context, null);
	}

	public AdvTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdvTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			this.appContext = context.getApplicationContext();
			clickHelper = new AdClickHandler(appContext, this);
		}
	}

	@Override
	public boolean performClick() {
		// Runs the handler's ad reporting and listener first, then the framework click, whose
		// result is returned.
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
