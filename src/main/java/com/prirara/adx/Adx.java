/*
 * Holds the process-wide ad configuration and supplies the identifiers and consent value sent with
 * each request. sdkInit stores the config in a static field and activates OmSdkManager. Until
 * then, every getter falls back to a default. Consent is read first from DbPrefs, then from the
 * config, and otherwise defaults to "1", the non-personalized status.
 */
package com.prirara.adx;

import android.content.Context;

import com.prirara.adx.a.omsdk.OmSdkManager;
import com.prirara.adx.room.DbPrefs;

public final class Adx {

  private static AdxConfig config;

  public static final Adx INSTANCE = new Adx();

  private Adx() {
  }

  public final void sdkInit(Context context) {
    sdkInit(context, new AdxConfig.Builder().builder());
  }

  public final void sdkInit(Context context, AdxConfig config) {
    Adx.config = config;
    OmSdkManager.instance.activate(context);
  }

  public final String getActiveCid() {
    AdxConfig adxConfig = config;
    String activeCid = adxConfig != null ? adxConfig.getActiveCid() : null;
    // The fallback applies only before sdkInit or when a value was set to null; a default-built
    // config returns its empty string instead.
    return activeCid != null ? activeCid : "104488";
  }

  public final String getCid() {
    AdxConfig adxConfig = config;
    String cid = adxConfig != null ? adxConfig.getCid() : null;
    return cid != null ? cid : "104488";
  }

  public final String getSubCid() {
    AdxConfig adxConfig = config;
    String subCid = adxConfig != null ? adxConfig.getSubCid() : null;
    return subCid != null ? subCid : "104488";
  }

  public final String getUniqueId() {
    AdxConfig adxConfig = config;
    String uniqueId = adxConfig != null ? adxConfig.getUniqueId() : null;
    return uniqueId == null ? "" : uniqueId;
  }

  public final String getConsent(Context context) {
    String consent;
    consent = DbPrefs.INSTANCE.getString(context, "key_consent", "");
    if (consent == null) {
      consent = "";
    }
    // An empty stored value falls through: stored "" with config consent "2" returns "2", while
    // stored "0" returns "0" whatever the config says, so setConsent(context, "") restores the
    // config value.
    if (consent.length() > 0) {
      return consent;
    }
    AdxConfig adxConfig = config;

    String configConsent = adxConfig != null ? adxConfig.getConsent() : null;
    return configConsent != null ? configConsent : "1";

  }

  public final void setConsent(Context context, String consent) {
    DbPrefs.INSTANCE.putString(context, "key_consent", consent);
  }
}
