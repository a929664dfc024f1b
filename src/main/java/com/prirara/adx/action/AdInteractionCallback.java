/*
 * Events a rendered ad reports back; bind supplies the listener and result that the other events
 * use.
 */
package com.prirara.adx.action;

import com.prirara.adx.format.AdError;
import com.prirara.adx.format.AdListener;

public interface AdInteractionCallback {

  void bind(AdListener listener, AdResult result);

  void onAdShown();

  void onLoaded();

  void onError(AdError adError);

  void onClick(String clkUrl);
}
