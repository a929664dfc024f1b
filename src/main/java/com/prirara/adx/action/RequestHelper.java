/*
 * Builds the HTTP headers and the query string for an ad request from device data, app data and
 * the Adx configuration. It also holds the main-thread Handler to which AdxRequestManager posts
 * successful responses.
 */
package com.prirara.adx.action;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prirara.adx.Adx;
import com.prirara.adx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class RequestHelper {

  /**
   * Bound to the main looper when the class loads, so posted work runs on the UI thread whichever
   * thread posts it.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static final Handler getMainHandler() {
    return mainHandler;
  }

  public static final HashMap<String, String> buildHeaders(Context context) {

    HashMap<String, String> headers;
    Map<String, String> map = headers = new HashMap<>();
    map.put("ADAPPINFO", buildAppInfo(context));
    String userAgent;
    int length = (userAgent = DeviceInfo.getUserAgent(context))
        .length();
    // User-Agent is sent only when it is non-empty, while ADAPPINFO is always present.
    if (length > 0) {
      map.put("User-Agent", userAgent);
    }

    return headers;
  }

  private static final String buildAppInfo(Context context) {

    // Twelve fields joined by "|" in a fixed order: app key, version code, language, SDK level,
    // the literal "3", advertising id, country, device unique id, active cid, cid, sub cid and
    // consent. A reader of this header finds each value by its position, so reordering shifts
    // every later field.
    StringBuilder key = new StringBuilder()
        .append(getAppKey(context))
        .append("|")
        .append(DeviceInfo.getAppVersionCode(context))
        .append("|")
        .append(DeviceInfo.getLanguage()).append("|")
        .append(Build.VERSION.SDK_INT).append("|")
        .append("3").append("|")
        .append(DeviceInfo.getAdvertisingId(context)).append("|")
        .append(DeviceInfo.getCountryCode(context)).append("|")
        .append(DeviceInfo.getUniqueId(context)).append("|")
        .append(Adx.INSTANCE.getActiveCid()).append("|")
        .append(Adx.INSTANCE.getCid()).append("|")
        .append(Adx.INSTANCE.getSubCid()).append("|")
        .append(Adx.INSTANCE.getConsent(context));

    return key.toString();
  }

  public static final String buildQuery(Context context, String key)
      throws UnsupportedEncodingException {

    NetworkUtils2 networkUtils = NetworkUtils2.INSTANCE;
    int netWorkType = networkUtils.getNetworkType2(context);

    String brand = Build.BRAND;
    String operatorCode = DeviceInfo.getOperatorCode(context);
    // Only the model is URL-encoded. Brand, operator code, OS version and the key are appended as
    // they are, so reserved characters in them reach the query unescaped.
    String encodeModel = URLEncoder.encode(Build.MODEL, "UTF-8");
    String version = Build.VERSION.RELEASE;

    // Width and height joined by "*", for example 1080*1920.
    String resolution = new StringBuilder()
        .append(DeviceInfo.getScreenWidth(context))
        .append("*")
        .append(DeviceInfo.getScreenHeight(context))
        .toString();

    StringBuilder builder = new StringBuilder()
        .append("key=").append(key).append("&")
        .append("net=").append(netWorkType).append("&")
        .append("br=").append(brand).append("&")
        .append("op=").append(operatorCode).append("&")
        .append("dv=").append(encodeModel).append("&")
        .append("os=android").append("&")
        .append("osv=").append(version).append("&")
        .append("cpu=").append("&")
        .append("rl=").append(resolution).append("&")
        .append("ppi=").append(DeviceInfo.getScreenDpi(context));

    return builder.toString();
  }

  public static final String getAppKey(Context context) {
    String appKey = context.getString(R.string.adx_app_key);
    return appKey;
  }
}
