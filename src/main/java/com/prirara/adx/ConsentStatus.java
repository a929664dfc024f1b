package com.prirara.adx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker for consent strings. It does not restrict values at runtime. "1" is the
 * default used by AdxConfig and Adx.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConsentStatus {

  /**
   * Value to provide for non-personalized consent.
   */
  String NON_PERSONALIZED = "1";

  /**
   * Value to provide for personalized consent.
   */
  String PERSONALIZED = "0";

  /**
   * Value to provide for non-EEA user
   */
  String NOT_EEA_USER = "2";

  /**
   * Value for an unknown consent status
   */
  String UNKNOWN = "3";
}
