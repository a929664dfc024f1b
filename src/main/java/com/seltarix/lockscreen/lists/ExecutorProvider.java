/*
 * Creates a cached thread pool on the first getExecutor call and returns the stored pool on later
 * calls; list loads run on it.
 */
package com.seltarix.lockscreen.lists;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorProvider {
  private static ExecutorService executor;

  public static ExecutorService getExecutor() {
    if (executor == null) {
      executor = Executors.newCachedThreadPool();

    }
    return executor;
  }
}
