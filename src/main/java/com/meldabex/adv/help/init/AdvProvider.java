package com.meldabex.adv.help.init;

/**
 * Values the host app supplies to MagicSdk, which reads each one through its own delegating
 * methods.
 */
public interface AdvProvider {
    String getMagicAppId();

    String getMagicAppKey();

    String getActiveCid();

    String getCid();

    String getSubCid();

    int getSpareMid();

    int getAdConfigXml();

    String getConsentStatus();

    String getUniqueId();

    String getGaid();

    /**
     * vip users skip receiver registration and the init action
     */
    boolean isVip();
}
