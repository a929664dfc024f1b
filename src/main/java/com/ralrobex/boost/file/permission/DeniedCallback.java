/*
 * Turns the permission library's denial callback into PermissionHandler calls. It opens the
 * settings page only when the guide page is enabled and the user chose never ask again; otherwise
 * it reports a plain denial.
 */
package com.ralrobex.boost.file.permission;

import android.content.Context;

import com.prirara.module.permission.keep.DeniedAction;

import java.util.List;

public final class DeniedCallback extends DeniedAction {
  final boolean showGuidePage;
  final PermissionHandler handler;
  final Context context;

  DeniedCallback(boolean showGuidePage, PermissionHandler handler, Context context) {
    super();
    this.showGuidePage = showGuidePage;
    this.handler = handler;
    this.context = context;
  }

  @Override
  public void onAction(Object strings, boolean neverAsk) {
    this.notifyDenied((List) strings, neverAsk);
  }

  public void notifyDenied(List<String> strings, boolean neverAsk) {
    // For example, showGuidePage true with neverAsk false calls onPermissionsDenied, while both
    // true opens the page and skips onPermissionsDenied; a null handler does nothing.
    if (this.showGuidePage && neverAsk) {
      if (this.handler != null) {
        this.handler.openPermissionPage(this.context, strings);
      }
    } else if (this.handler != null) {
      this.handler.onPermissionsDenied();
    }
  }
}
