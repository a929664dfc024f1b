/*
 * Plain holder for one scan's results: error and item counts, duration, and byte totals split by
 * kind.
 */
package com.dorratia.boost.clearengine.surface;

public class ScanStats {
    public int errorCount;
    public long durationMillis;

    public int itemCount;

    public long totalBytes;
    public long cacheBytes;
    public long residueBytes;
    public long apkBytes;
}
