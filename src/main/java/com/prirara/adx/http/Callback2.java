/*
 * Callback for an HTTP call, reporting either an error code and message or the raw response bytes.
 */
package com.prirara.adx.http;

public interface Callback2 {

  void onFailure(int errorCode, String errorMsg);

  void onResponse(byte[] resBody);
}
