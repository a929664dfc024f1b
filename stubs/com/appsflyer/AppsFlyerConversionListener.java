package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution SDK's listener (AppsFlyer 4.8 API; the SDK is not available here).
 */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
