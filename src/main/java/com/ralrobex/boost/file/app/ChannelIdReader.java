/*
 * Returns the channel id from a static cache, then from prefs, then from the first line of the
 * asset cid.dat. A positive value read from the asset is saved to prefs, so later launches skip
 * the asset.
 */
package com.ralrobex.boost.file.app;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralrobex.boost.file.base.prefs.PrefsHelper;

import java.io.DataInputStream;

public class ChannelIdReader {
  private static int cachedCid = -1;

  public static int getCid(Context context) {

    // A prefs value of 0 or below falls through to the asset. If the asset is missing or not a
    // number, the prefs value stays cached, and -1 makes the next call try again.
    if (cachedCid < 0) {
      cachedCid = PrefsHelper.getInt2("base_app_cid", -1);
      if (cachedCid > 0){
        return cachedCid;
      }
      AssetManager am = context.getAssets();
      DataInputStream dis = null;
      try {
        dis = new DataInputStream(am.open("cid.dat"));
        String tempString;
        tempString = dis.readLine();
        // A null line or non-numeric text throws here and is swallowed by the catch below.
        cachedCid = Integer.parseInt(tempString.trim());
        if (cachedCid > 0){
          PrefsHelper.putInt("base_app_cid", cachedCid);
        }
      } catch (Exception ignored) {
      } finally {
        if (dis != null) {
          try {
            dis.close();
          } catch (Exception ignored) {
          }
        }
      }
    }

    return cachedCid;
  }
}
