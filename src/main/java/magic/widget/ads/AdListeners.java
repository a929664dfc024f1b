/*
 * Declares the callback AdClickHandler fires for clicks on views tagged with ad data.
 */
package magic.widget.ads;

import android.view.View;

public class AdListeners {
	public interface OnPerformClickListener {
		void onPerformClick(View view, boolean call);
	}
}
