package com.prirara.module.sdk.support.mopub;

import android.content.Context;

/**
 * User-data upload and match. The user-data server of this module is not known, so nothing is
 * sent and no match is made.
 */
public final class UserDataReporter {

    public static final Companion Companion = new Companion();

    private static final UserDataReporter INSTANCE = new UserDataReporter();

    public void uploadUserData(Context context) {
    }

    public void matchUserData(Context context) {
    }

    public static final class Companion {
        private Companion() {
        }

        public UserDataReporter getLazyInstance() {
            return INSTANCE;
        }
    }
}
