/*
 * Passes the library's rationale prompt to the handler's executeRationale, so the handler decides
 * how the request goes on.
 */
package com.ralrobex.boost.file.permission;

import com.prirara.module.permission.keep.RationaleAction;
import com.prirara.module.permission.keep.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

public final class RationaleCallback implements RationaleAction {
  final PermissionHandler handler;

  RationaleCallback(PermissionHandler handler) {
    this.handler = handler;
  }

  /**
   * The untyped list from the library is treated as a list of permission strings.
   */
  @Override public void action(Object strings, RequestExecutor requestExecutor) {
    forwardRationale((List) strings, requestExecutor);
  }

  public void forwardRationale(List<String> data, RequestExecutor requestExecutor) {
    // With a null handler the request continues without a rationale.
    if (this.handler != null) {
      this.handler.executeRationale(data, requestExecutor);
    } else {
      requestExecutor.executor((ArrayList) data);
    }
  }
}
