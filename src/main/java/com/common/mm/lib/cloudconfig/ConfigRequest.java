/*
 * Settings for one fetch: the endpoint url, the identity fields joined into the Uinfo header, and
 * debugEnabled, which enables onLog while saving.
 */
package com.common.mm.lib.cloudconfig;

public class ConfigRequest {
    public String url;
    public String deviceId;
    public String appId;
    public int versionCode;
    public String channel;
    public String appName;
    public String secret;
    public String suffix = "";
    public boolean debugEnabled;

    @Override
    public String toString() {
        return super.toString();
    }
}
