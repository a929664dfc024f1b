/*
 * Local contract to scan one package into an ApkInfo and to report counts.
 */
package com.qihoo360.mobilesafe.opti.i.plugins;

public interface ApkScanner {
    public ApkInfo scanApk(String packageName);

    public int getApkCount();

    public int getTrashCount();
}
