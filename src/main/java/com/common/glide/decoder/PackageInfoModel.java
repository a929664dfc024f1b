package com.common.glide.decoder;

/**
 * An installed app as listed in the app reset list: package, label and size (bytes).
 */
public class PackageInfoModel {
    public String packageName;
    public String appName;
    public long size;

    public PackageInfoModel() {
    }
}
