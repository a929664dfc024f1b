/*
 * Stateless singleton that reports whether any activity can handle a given intent.
 */
package com.ralrobex.boost.file.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class IntentResolver {
  public static final IntentResolver INSTANCE;

  private IntentResolver() {
  }

  static {
    INSTANCE = new IntentResolver();
  }

  /**
   * Queries with MATCH_DEFAULT_ONLY and returns false when the package manager is null or no
   * activity matches.
   */
  public final boolean canResolveIntent(Context context, Intent intent) {
    List<ResolveInfo> resolveInfo = null;
    PackageManager packageManager = context.getPackageManager();
    if (packageManager != null) {
      resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }
    return resolveInfo != null && !resolveInfo.isEmpty();
  }
}
