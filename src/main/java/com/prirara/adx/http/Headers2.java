/*
 * Immutable-style collection of HTTP header name/value pairs, built either through Builder or from
 * a plain Map through Companion.of. Each construction path copies entries into the instance's own
 * ArrayMap, and toBuilder copies them back out, so editing a derived builder leaves the source
 * headers unchanged.
 */
package com.prirara.adx.http;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.Map;

public final class Headers2 {

  public static final class Builder {

    private final SimpleArrayMap<String, String> map = new ArrayMap<>();

    public final SimpleArrayMap<String, String> getMap() {
      return this.map;
    }

    public final Headers2 build() {
      return new Headers2(this);
    }

    /**
     * Copies the existing headers into this builder's new map, so later puts here do not alter the
     * source Headers2.
     */
    public Builder(Headers2 headers2) {
      this.map.putAll(headers2.getMap());
    }


    public Builder() {

    }

  }

  public static final Companion Companion = new Companion();

  public static final class Companion {

    private Companion() {
    }

    /**
     * Entries are copied one by one; the caller's map is not kept, so changing it afterwards has
     * no effect.
     */
    public final Headers2 of(Map<String, String> map) {
      ArrayMap<String, String> m = new ArrayMap<>();
      for (Map.Entry<String, String> entry : map.entrySet()) {
        m.put(entry.getKey(), entry.getValue());
      }
      return new Headers2(m);
    }
  }

  private final SimpleArrayMap<String, String> map = new ArrayMap<>();

  private Headers2(SimpleArrayMap<String, String> header) {
    this.map.putAll(header);
  }

  private Headers2(Builder builder) {
    this.map.putAll(builder.getMap());
  }

  /**
   * Returns the internal map itself, so a caller can still change this instance's headers through
   * it.
   */
  public final SimpleArrayMap<String, String> getMap() {
    return this.map;
  }

  public final int size() {
    return this.map.size();
  }

  /**
   * Index must be in 0 to size()-1; order follows the map's internal layout, not the order of
   * insertion.
   */
  public final String nameAt(int i) {
    return this.map.keyAt(i);
  }

  public final String valueAt(int i) {
    return this.map.valueAt(i);
  }

  @Override
  public String toString() {
    // Writes one "name: value" line per header, for example "Accept: json\nHost: a\n"; with no
    // headers the result is "".
    StringBuilder stringBuilder = new StringBuilder();
    int size = size();
    for (int i = 0; i < size; i++) {
      stringBuilder.append(nameAt(i)).append(": ").append(valueAt(i)).append("\n");
    }
    return stringBuilder.toString();
  }

  public final Builder toBuilder() {
    return new Builder(this);
  }

}
