/*
 * Loads text entries from an encrypted data file on a shared background executor and hands out
 * copies of them. Construction starts the read. The task decrypts the file with its type's key,
 * reads it line by line, and, if secure is set, keeps only lines found among GameSection's
 * sections. It then swaps the result into items under the object lock, which addTo also takes, so
 * readers never see a half-filled list.
 */
package com.seltarix.lockscreen.lists;

import android.content.Context;

import com.seltarix.lockscreen.reader.LineListReader;
import com.seltarix.lockscreen.util.GameSection;
import com.qihoo360.resource.crypto.EncryptedResourceReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ListFileLoader extends BaseListLoader {
  /**
   * Empty until the first load finishes, and touched only while holding this object's lock.
   */
  private List<String> items = new ArrayList<String>();
  /**
   * Selects readSecure, which filters lines against GameSection's sections, instead of readPlain;
   * both of them decrypt the file.
   */
  private boolean secure;
  private String label;

  public ListFileLoader(
      Context context, String fileName, int type, boolean secure, String label) {
    super(context, fileName, type);
    this.secure = secure;
    this.label = label;
    init();
  }

  private void init() {
    load();
  }

  @Override
  protected void load() {
    // Each call schedules a full read, and whichever task reaches applyData last decides the
    // contents.
    ExecutorProvider.getExecutor().execute(new Runnable() {
      @Override public void run() {
        List<String> newItems;

        if (secure) {
          newItems = readSecure();
        } else {
          newItems = readPlain();
        }

        long newLastUpdated = getFileLastModified();

        applyData(newLastUpdated, newItems);

      }
    });
  }

  /**
   * Replaces rather than merges: it clears, adds the new entries and stamps the time, then calls
   * onLoaded while still holding the lock.
   */
  private synchronized void applyData(long newLastUpdated, List<String> newItems) {
    items.clear();
    items.addAll(newItems);
    lastUpdated = newLastUpdated;
    onLoaded();
  }

  public synchronized void addTo(Collection<String> list) {
    // A null target is ignored rather than causing a throw.
    if (list == null) {
      return;
    }

    list.addAll(items);
  }

  /**
   * Subclass hook, run after each load under the lock; it does nothing here.
   */
  protected synchronized void onLoaded() {

  }

  // Reads the list, keeping only entries contained in the set from GameSection.
  protected List<String> readSecure() {
    long startMillis = System.currentTimeMillis();
    Set<String> installedSections = GameSection.getSections(context);

    List<String> out = new ArrayList<String>();
    // With no sections no line could match, so the file is never opened.
    if (installedSections.size() == 0) {
      return out;
    }

    InputStream is = null;
    InputStream result = null;
    BufferedReader r = null;
    LineListReader lr = null;


    // Any Exception or OutOfMemoryError is swallowed, and the entries collected before it are
    // returned.
    try {


      is = EncryptedResourceReader.openStream(context, this.fileName);
      String key = ConfigKeys.getKey(this.type);

      boolean finish = false;

      // A missing file or a failed decryption sets finish, giving an empty list.
      if (is == null) {
        finish = true;
      } else {
        result = EncryptedResourceReader.decrypt(is, key);
        if (result == null) {
          finish = true;
        }
      }

      if (!finish) {
        r = new BufferedReader(new InputStreamReader(result));
        lr = new LineListReader(r);
        lr.begin();
        while (lr.hasNext()) {
          String next = lr.next();
          // Example: sections {a, b} and file lines a, c, b give [a, b].
          if (installedSections.contains(next)) {
            out.add(next);
          }
        }
        lr.end();
      }

    } catch (Exception e) {

    } catch (OutOfMemoryError e) {

    } finally {
      // Closes in reverse order of opening, and each close is guarded so that one IOException does
      // not skip the rest.
      if (lr != null) {
        try {
          lr.close();
        } catch (IOException e) {


        }
      }

      if (r != null) {
        try {
          r.close();
        } catch (IOException e) {

        }
      }
      if (result != null) {
        try {
          result.close();
        } catch (IOException e) {


        }
      }

      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {

        }
      }
    }


    return out;
  }

  /**
   * Takes the same decrypt-and-read path as readSecure, but keeps every line and needs no
   * sections.
   */
  protected List<String> readPlain() {
    long startMillis = System.currentTimeMillis();

    List<String> out = new ArrayList<String>();
    InputStream is = null;
    InputStream result = null;
    BufferedReader r = null;
    LineListReader lr = null;


    // Only Exception is caught here, so an OutOfMemoryError leaves the background task, unlike in
    // readSecure.
    try {
      String key = ConfigKeys.getKey(this.type);
      is = EncryptedResourceReader.openStream(context, this.fileName);

      if (is != null) {
        result = EncryptedResourceReader.decrypt(is, key);

        if (result != null) {
          r = new BufferedReader(new InputStreamReader(result));
          lr = new LineListReader(r);
          lr.begin();
          while (lr.hasNext()) {
            out.add(lr.next());
          }
          lr.end();
        }
      }

    } catch (Exception e) {

    } finally {
      if (lr != null) {
        try {
          lr.close();
        } catch (IOException e) {

        }
      }

      if (r != null) {
        try {
          r.close();
        } catch (IOException e) {

        }
      }
      if (result != null) {
        try {
          result.close();
        } catch (IOException e) {

        }
      }

      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {

        }
      }
    }


    return out;
  }
}
