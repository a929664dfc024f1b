package com.seltarix.lockscreen.d.errors;

import android.content.Context;

/**
 * Implementations receive any BaseDataException subclass, such as DataException.
 */
public interface ErrorHandler {

  /**
   * Handles a data exception.
   *
   * @param e The exception thrown.
   * @param context The android context
   */
  void handle(BaseDataException e, Context context);
}
