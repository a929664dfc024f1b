// Stand-in for Google Mobile Ads (play-services-ads), which no public registry serves: it loads nothing
// and answers every load with its no-fill error callback.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    public AdSize(int width, int height) {
    }
}
