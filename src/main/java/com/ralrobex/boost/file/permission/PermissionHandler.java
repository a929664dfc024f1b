/*
 * Base callback for permission requests, with defaults that subclasses override. Granted and
 * denied do nothing by default, and the rationale simply continues the request. openPermissionPage
 * opens the permission settings screen.
 */
package com.ralrobex.boost.file.permission;

import android.content.Context;
import android.content.Intent;

import com.prirara.module.permission.keep.PermissionPager;
import com.prirara.module.permission.keep.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionHandler {
  /**
   * Continues the request at once without any UI; an override can show a prompt first and then
   * call the executor.
   */
  public void executeRationale(List<String> data, RequestExecutor requestExecutor) {
    requestExecutor.executor((ArrayList) data);
  }

  public void onPermissionsGranted() {
  }

  public void onPermissionsDenied() {
  }

  public void openPermissionPage(Context context, List<String> data) {
    Intent intent = PermissionPager.INSTANCE.getIntent(context, data);
    // 无法打开指定权限页时退回到通用设置页
    if (!IntentResolver.INSTANCE.canResolveIntent(context, intent)) {
      intent = PermissionPager.INSTANCE.getIntent(context);
    }
    // NEW_TASK lets a non-activity context start the page; setFlags replaces any flags the pager
    // set.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      // A failure to start the page is printed and swallowed, so the caller gets no callback.
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
