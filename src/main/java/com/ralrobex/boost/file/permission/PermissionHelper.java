/*
 * Builds and sends a permission request for a named permission type. The type is turned into a
 * permission list through PermissionRegistry. Rationale, granted and denied callbacks are chained
 * on, all wrapping the same handler, and then request() is called. hasPermissions checks the same
 * list without asking the user.
 */
package com.ralrobex.boost.file.permission;

import android.content.Context;

import com.ralrobex.boost.file.ui.permissiondialog.PermissionRegistry;
import com.prirara.module.permission.keep.IRequest;
import com.prirara.module.permission.keep.PermissionChecker;
import com.prirara.module.permission.keep.PermissionRequest;

import java.util.List;

public final class PermissionHelper {
  public static final PermissionHelper INSTANCE;

  private PermissionHelper() {
  }

  static {
    INSTANCE = new PermissionHelper();
  }

  public final void requestPermissions(Context context, String type,
                                       boolean showGuidePage, PermissionHandler handler) {
    // Each builder step is null-checked; a null at any stage stops silently, and the handler never
    // hears back.
    IRequest request = PermissionRequest.INSTANCE.with(context);
    if (request != null) {
      List<String> realPermissions = PermissionRegistry.getPermissions(type);
      request = request.permission(realPermissions);
      if (request != null) {
        request = request.onRationale(new RationaleCallback(handler));
        if (request != null) {
          request = request.onGranted(new GrantedCallback(handler));
          if (request != null) {
            // showGuidePage and context affect only the denial path.
            request = request.onDenied(new DeniedCallback(showGuidePage, handler, context));
            if (request != null) {
              request.request();
            }
          }
        }
      }
    }
  }

  /**
   * Returns true only when no permission of the type is denied; any exception yields false.
   */
  public final boolean hasPermissions(Context context, String type) {
    boolean result = false;
    try {
      result = PermissionChecker.INSTANCE
          .getDeniedPermissions(PermissionRegistry.getPermissions(type), context).isEmpty();
    } catch (Exception e) {
    }
    return result;
  }
}
