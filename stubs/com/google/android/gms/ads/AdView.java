// Stand-in for Google Mobile Ads (play-services-ads), which no public registry serves: it loads nothing
// and answers every load with its no-fill error callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.post(adListener);
    }

    public void destroy() {
        adListener = null;
    }
}
