/*
 * Forwards the library's granted callback to onPermissionsGranted without the list of permissions;
 * a null handler makes it a no-op.
 */
package com.ralrobex.boost.file.permission;

import com.prirara.module.permission.keep.Action;

import java.util.List;

public final class GrantedCallback implements Action {
  final PermissionHandler handler;

  GrantedCallback(PermissionHandler handler) {
    this.handler = handler;
  }

  @Override
  public void onAction(Object strings) {
    this.notifyGranted((List) strings);
  }

  public void notifyGranted(List<String> strings) {
    if (this.handler != null) {
      this.handler.onPermissionsGranted();
    }
  }
}
