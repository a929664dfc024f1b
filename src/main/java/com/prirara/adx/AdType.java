/*
 * Integer ad kinds that AdResponseHandler compares against AdData.getAdType() when it renders a
 * response.
 */
package com.prirara.adx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {

  int NATIVE = 0;
  int BANNER = 1;
  int VIDEO = 2;
}
