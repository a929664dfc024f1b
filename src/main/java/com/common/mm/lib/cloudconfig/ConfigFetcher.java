/*
 * Performs one blocking HTTP GET for the configuration. Memory figures go on the query string, and
 * a pipe-separated description of the device and app goes in the Uinfo header. On HTTP 200 it
 * returns the Ctime response header and the body as a two-element array. Any other status, or any
 * exception, is reported through onError and yields null. Once opened, the connection is
 * disconnected in the finally block. It runs on CloudConfigManager's worker thread, so blocking
 * here does not stall the caller.
 */
package com.common.mm.lib.cloudconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

class ConfigFetcher {

    /**
     * 获取配置
     */
    public static String[] fetch(Context context, ConfigRequest config, ConfigListener listener) {
        Map<String, String> timeParams = buildTimeParams();
        HttpURLConnection conn = null;
        try {
            // A null config, or a null url, leads to an exception that is caught below, reported
            // through onError, and returns null.
            String url = appendParams(config.url, timeParams);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3000);
            conn.setRequestProperty("Content-Type", "application/json");
            String uinfo = buildUserInfo(context, config);
            conn.setRequestProperty("Uinfo", uinfo);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The header may be absent, which gives null; CloudConfigManager's saveConfig
                // rejects a null ctime.
                String ctime = conn.getHeaderField("Ctime");
                InputStream is = conn.getInputStream();
                String dataStr = readStream(is);
                if (listener != null) {
                    listener.onResponse(dataStr);
                }
                return new String[]{ctime, dataStr};
            } else {
                if (listener != null) {
                    listener.onError(conn.getResponseMessage());
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.toString());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 生成用户信息
     */
    private static String buildUserInfo(Context context, ConfigRequest config) {
        String countryCode = DeviceInfo.getCountryCode(context);
        String installTime = DeviceInfo.getInstallTime(context);
        // Ten fields in fixed order joined by "|": deviceId, appId, versionCode, country, channel,
        // install time, "android", OS release, appName and suffix. A null field appears as the
        // text "null". The default empty suffix leaves a trailing "|".
        String userinfo = config.deviceId + "|"
                + config.appId + "|"
                + config.versionCode + "|"
                + countryCode + "|"
                + config.channel + "|"
                + installTime + "|"
                + "android" + "|"
                + Build.VERSION.RELEASE + "|"
                + config.appName + "|"
                + config.suffix;
        return userinfo;
    }

    /**
     * 生成内存参数
     */
    private static Map<String, String> buildTimeParams() {
        // LinkedHashMap keeps ts before fs in the query string. ts is available memory and fs is
        // total memory, both in KB, or -1 when /proc/meminfo cannot be read.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ts", DeviceInfo.getAvailableMemory() + "");
        params.put("fs", DeviceInfo.getTotalMemory() + "");
        return params;
    }

    /**
     * 拼接参数到url
     */
    private static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            // The url is returned untouched when there is nothing to append.
            return url;
        }
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            uriBuilder.appendQueryParameter(key, params.get(key));
        }
        return uriBuilder.build().toString();
    }


    /**
     * 读取输入流
     */
    public static String readStream(InputStream is) {
        // readLine strips line terminators, so a multi-line body is joined without newlines. JSON
        // still parses this way. If an IOException occurs mid-stream, the text read so far is
        // returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder builer = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                builer.append(line);
            }
        } catch (IOException e) {
        }
        return builer.toString();
    }

}
