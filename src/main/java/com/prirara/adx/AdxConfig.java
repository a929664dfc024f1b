/*
 * Immutable snapshot of the SDK identifiers and consent value, built through a fluent Builder and
 * stored by Adx.sdkInit. The constructor copies each builder field once, so changing the builder
 * afterwards does not affect an existing config.
 */
package com.prirara.adx;

public final class AdxConfig {

  private final String activeCid;
  private final String cid;
  private final String subCid;
  private final String uniqueId;
  @ConsentStatus
  private final String consent;

  public AdxConfig(Builder builder) {
    activeCid = builder.getActiveCid();
    cid = builder.getCid();
    subCid = builder.getSubCid();
    uniqueId = builder.getUniqueId();
    consent = builder.getConsent();
  }

  public final String getActiveCid() {
    return activeCid;
  }

  public final String getCid() {
    return cid;
  }

  public final String getSubCid() {
    return subCid;
  }

  public final String getUniqueId() {
    return uniqueId;
  }

  @ConsentStatus
  public final String getConsent() {
    return consent;
  }

  public static final class Builder {

    /**
     * Builder strings start empty and consent starts at "1", the non-personalized status. Adx
     * applies its own defaults only when a value is null, so these empty strings are what a
     * default config reports.
     */
    private String activeCid = "";
    private String cid = "";
    private String subCid = "";
    private String uniqueId = "";
    private String gaid = "";
    @ConsentStatus
    private String consent = "1";

    public final String getActiveCid() {
      return activeCid;
    }

    public final String getCid() {
      return cid;
    }

    public final String getSubCid() {
      return subCid;
    }

    public final String getUniqueId() {
      return uniqueId;
    }

    public final String getGaid() {
      return gaid;
    }

    @ConsentStatus
    public final String getConsent() {
      return consent;
    }

    public final Builder setActiveCid(String activeCid) {
      this.activeCid = activeCid;
      return this;
    }

    public final Builder setCid(String cid) {
      this.cid = cid;
      return this;
    }

    public final Builder setSubCid(String subCid) {
      this.subCid = subCid;
      return this;
    }

    public final Builder setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
      return this;
    }

    /**
     * The annotation has source retention only, so any string, null included, is accepted at
     * runtime and passed through to Adx.getConsent.
     */
    public final Builder setConsent(@ConsentStatus String consent) {
      this.consent = consent;
      return this;
    }

    public final AdxConfig builder() {
      return new AdxConfig(this);
    }
  }
}
