// Stand-in for Google Play services' advertising id client (play-services-ads-identifier), not served
// by any public registry.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/** There is no Play services here, so no advertising id can be had: the call fails as it does without them. */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
