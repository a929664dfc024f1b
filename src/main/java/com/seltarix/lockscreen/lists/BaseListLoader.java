/*
 * Holds what a list loader needs: the context, the file name, and a type that ListFileLoader maps
 * to a decryption key. Subclasses supply load().
 */
package com.seltarix.lockscreen.lists;

import android.content.Context;

import com.qihoo360.resource.crypto.EncryptedResourceReader;

public abstract class BaseListLoader {
  protected String fileName;
  protected int type;
  /**
   * Stays -1 until a subclass records a finished load.
   */
  protected long lastUpdated = -1L;

  protected Context context;

  public BaseListLoader(
      Context context, String fileName, int type) {
    this.context = context;
    this.fileName = fileName;
    this.type = type;

  }


  protected long getFileLastModified() {
    return EncryptedResourceReader.getLastModified(context, fileName);
  }

  protected abstract void load();
}
