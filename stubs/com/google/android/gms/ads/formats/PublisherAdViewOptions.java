// Stand-in for Google Mobile Ads (play-services-ads), which no public registry serves: it loads nothing
// and answers every load with its no-fill error callback.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.AppEventListener;

public final class PublisherAdViewOptions {
    private PublisherAdViewOptions() {
    }

    public static final class Builder {
        public Builder setManualImpressionsEnabled(boolean enabled) {
            return this;
        }

        public Builder setAppEventListener(AppEventListener listener) {
            return this;
        }

        public PublisherAdViewOptions build() {
            return new PublisherAdViewOptions();
        }
    }
}
