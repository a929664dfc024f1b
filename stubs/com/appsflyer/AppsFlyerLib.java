package com.appsflyer;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the attribution SDK (AppsFlyer; not available here): it tracks nothing and never
 * calls the listener.
 */
public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void startTracking(Application application) {
    }
}
