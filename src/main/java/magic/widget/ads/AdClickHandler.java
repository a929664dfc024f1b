/*
 * Shared click and attach logic for the ad views. performClick always reports the click to
 * ScreenLockAdHelper, then calls the listener only when a listener is set and the view carries an
 * AdvData tag under R.id.tag_ads. As an attach-state listener it registers the view with
 * AdvTagHelper on attach and hands it to AdvTagHelper on detach.
 */
package magic.widget.ads;

import android.content.Context;
import android.view.View;

import com.prirara.module.ads.R;
import com.prirara.module.ads.card.AdvTagHelper;
import com.prirara.module.ads.card.ScreenLockAdHelper;
import com.prirara.module.kit.ModuleKit;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.fillet.FilletFrameLayout;

public class AdClickHandler implements View.OnAttachStateChangeListener, ModuleKit {

	private Context context;
	private View view;

	/**
	 * Defaults to true and is passed unchanged as the listener's second argument.
	 */
	private boolean callOnClick = true;
	private AdListeners.OnPerformClickListener clickListener;

	private AdClickHandler() {}

	public AdClickHandler(Context context, View view) {
		this.context = context.getApplicationContext();
		this.view = view;
	}

	public void performClick() {
		ScreenLockAdHelper.Companion.getInstance().onAdViewClick(view);
		if (hasAdData(view) && clickListener != null) {
			clickListener.onPerformClick(view, callOnClick);
		}
	}

	private static boolean hasAdData(View v) {
		// No tag, or a tag of any other type, counts as no ad data.
		Object value = v.getTag(R.id.tag_ads);
		if (value instanceof AdvData) {
			return true;
		}
		return false;
	}

	/** @see AdListeners.OnPerformClickListener */
	public void setOnPerformClickListener(AdListeners.OnPerformClickListener l) {
		clickListener = l;
	}

	/** Sets the flag handed to the click listener together with the clicked view. */
	public void setCallOnClick(boolean flag) {
		this.callOnClick = flag;
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		// The type check uses the stored view while the view passed in is registered; a
		// FilletFrameLayout contributes its click views, any other view passes null.
		if (view instanceof FilletFrameLayout) {
			AdvTagHelper.registerAdView(v, ((FilletFrameLayout) view).getClickViews());
		} else {
			AdvTagHelper.registerAdView(v, null);
		}
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		AdvTagHelper.handleAdView(v);
	}

}
