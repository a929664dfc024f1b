/*
 * Builds the three list loaders: the charging and kill lists use key type 5 and keep only entries
 * found in GameSection sections, and the white list uses type 6 and keeps every entry.
 */
package com.seltarix.lockscreen.lists;

import android.content.Context;

public class ListFactory {

  public static ListFileLoader createWhiteList(Context context, String tag) {
    return new ListFileLoader(context, "o_m_w.dat", 6, false, tag);
  }

  public static ListFileLoader createChargingList(Context context) {
    return new ListFileLoader(context, "o_m_c.dat", 5, true, "OtherChargingPkgsManager");
  }

  public static ListFileLoader createKillList(Context context) {
    return new ListFileLoader(context, "o_m_c_k.dat", 5, true, "Other2BeKilledListManager");
  }


}
