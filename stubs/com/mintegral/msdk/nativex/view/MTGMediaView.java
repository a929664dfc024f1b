// Stand-in for the Mintegral (Mobvista) ad SDK, which no public registry serves: it loads nothing and
// answers every load with its load-error callback.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context) {
        super(context);
    }

    public void setNativeAd(Campaign campaign) {
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }
}
