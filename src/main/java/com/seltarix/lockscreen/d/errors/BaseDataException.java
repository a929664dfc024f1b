/*
 * Abstract checked exception that other data exceptions extend, carrying an optional message and
 * cause.
 */
package com.seltarix.lockscreen.d.errors;

public abstract class BaseDataException extends Exception {

  public BaseDataException() {
    super();
  }

  public BaseDataException(String detailMessage, Throwable nestedException) {
    super( detailMessage, nestedException);
  }


}
