// Stand-in for Google Mobile Ads (play-services-ads), which no public registry serves: it loads nothing
// and answers every load with its no-fill error callback.
package com.google.ads.mediation.admob;

/** Only its class is used, as the key of the network extras bundle. */
public final class AdMobAdapter {
}
