/*
 * Instantiable BaseDataException offering the same two constructors: empty, or message plus cause.
 */
package com.seltarix.lockscreen.d.errors;

public class DataException extends BaseDataException {

  public DataException() {
    super();

  }

  public DataException(String detailMessage, Throwable nestedException) {
    super(detailMessage, nestedException);

  }


}
