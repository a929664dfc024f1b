/*
 * Lazily created holder of the white, charging and kill list loaders, all built from AppContext's
 * Context. Each getter copies the loader's current entries into a fresh list, so callers may
 * change the result freely; until a loader's background read finishes, its copy is empty.
 */
package com.seltarix.lockscreen.lists;

import com.seltarix.lockscreen.controller.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataListHelper {

  private static DataListHelper instance;

  private static String tag = "V5DataListHelper";

  public ListFileLoader whiteList;

  public ListFileLoader chargingList;

  public ListFileLoader killList;

  /**
   * Each factory call starts its loader's background read at once, so construction returns before
   * any data arrives.
   */
  private DataListHelper() {
    whiteList = ListFactory.createWhiteList(AppContext.getInstance().getContext(), tag);
    chargingList = ListFactory.createChargingList(AppContext.getInstance().getContext());
    killList = ListFactory.createKillList(AppContext.getInstance().getContext());
  }

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public synchronized static DataListHelper getInstance() {
    if (instance == null) {
      instance = new DataListHelper();
    }
    return instance;
  }

  public List<String> getChargingList() {
    List<String> list_charging = new ArrayList<String>();
    chargingList.addTo(list_charging);
    return list_charging;
  }

  public List<String> getKillList() {
    List<String> list_charging = new ArrayList<String>();
    killList.addTo(list_charging);
    return list_charging;
  }

  public List<String> getWhiteList() {
    // Unlike the other getters, this returns a CopyOnWriteArrayList, which can be iterated while
    // other threads modify it.
    List<String> list_charging = new CopyOnWriteArrayList<String>();
    whiteList.addTo(list_charging);
    return list_charging;
  }
}
