/*
 * Receives a request's outcome: a parsed response, or an AdError built from a failure code.
 */
package com.prirara.adx.action;

import com.prirara.adx.format.AdError;

public interface AdLoadCallback {

  void onResult(AdxResult result);

  void onError(AdError adError);
}
