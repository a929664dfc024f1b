/*
 * Fetches ad responses over HTTP and keeps one cached response per ad unit id. requestAd asks
 * AdStatReporter to upload stats and rejects an empty id. It then serves a cached response younger
 * than twenty minutes, or issues a GET whose query and headers come from RequestHelper. Successful
 * parses are stamped, cached and delivered on the main thread, and AdEventDispatcher drops the
 * entry through evictCache once the ad is shown. A single instance is created lazily and reached
 * through Companion.getInstance().
 */
package com.prirara.adx.action;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.prirara.adx.format.AdError;
import com.prirara.adx.room.AdStatReporter;
import com.prirara.module.http.HttpHeader;
import com.prirara.module.http.HttpRequest;
import com.prirara.module.http.NetworkFactory;
import com.prirara.module.http.NetworkResponse;
import com.ralrobex.boost.file.base.prefs.HostSettings;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.json.JSONException;

public final class AdxRequestManager {

  private static final Lazy instance;
  public static final Companion Companion = new Companion();
  /**
   * Evaluated once when the class loads, so the endpoint stays fixed for the life of the process.
   */
  private static final String BASE_URL = HostSettings.get("adx", "https://adx-api.adserver.example/api/openrtb");

  /**
   * Maps an ad unit id to its last successful response. It is written on the main thread in
   * fetchAd and cleared per unit by loadCached and evictCache.
   */
  private final ArrayMap<String, AdxResult> cache = new ArrayMap<>();

  private AdxRequestManager() {
  }

  public final void requestAd(Context context, AdRequestSpec factory)
      throws UnsupportedEncodingException, JSONException {
    // The upload runs before validation, so even a request with an empty id triggers it.
    AdStatReporter.INSTANCE.uploadStats(context);
    //noinspection ConstantConditions
    if (factory.getAdUnitId() == null || factory.getAdUnitId().isEmpty()) {
      Log.e("magic-adx", "adUnitId is null", null);
      return;
    }
    this.loadCached(context, factory.getAdUnitId() != null ? factory.getAdUnitId() : "", new AdResponseHandler(context, factory));
  }

  private void loadCached(Context context, String adUnitId, AdLoadCallback callback) throws UnsupportedEncodingException {

    AdxResult result = this.cache.get(adUnitId);
    if (result != null) {
      // A cached response is reused for 20 minutes, then fetched again
      if (System.currentTimeMillis() - result.getResponseTime() > 1200000) {
        // The comparison is strict: exactly 1200000 ms after responseTime the entry is still
        // served, and one millisecond later it is removed and fetched again.
        this.cache.remove(adUnitId);
        this.fetchAd(context, adUnitId, callback);
      } else {
        callback.onResult(result);
      }
    } else {
      this.fetchAd(context, adUnitId, callback);
    }
  }

  private void fetchAd(final Context context, final String adUnitId, final AdLoadCallback callback) throws UnsupportedEncodingException {

    String str = BASE_URL + "?" + RequestHelper.buildQuery(context, adUnitId);
    HttpRequest.Builder builder = new HttpRequest.Builder();
    builder.get()
        .url(str)
        .tag(adUnitId);
    builder.addHeader(HttpHeader.Companion.of(RequestHelper.buildHeaders(context)));
    NetworkFactory.Companion.getInstance(context)
        .addDataRequest(builder.build(), new NetworkResponse() {
          @Override
          public void onResponse(byte[] bytes) {
            try {
              Charset charset = Charset.defaultCharset();
              // Any throwable from here on, a parse failure or a null parsed result included, ends
              // in the catch and is reported with code 100001.
              final AdxResult result = JsonUtils2.fromJson(new String(bytes, charset), AdxResult.class);
              // A non-zero ret becomes the AdError code as it is, and the response is not cached.
              if (result.getRet() != 0) {
                callback.onError(AdError.Companion.getAdError(result.getRet(), ""));
                return;
              }
              AdResult adResult = result.getResult();
              if (adResult != null) {
                List items = adResult.getItems();
                if (items != null) {
                  // Only an empty list is rejected here, with code 100002; a null result or null
                  // items pass as success and are cached.
                  if (items.isEmpty() == true) {
                    callback.onError(AdError.Companion.getAdError(100002, ""));
                    return;
                  }
                }
              }

              // Stamping, caching and onResult are posted to the main looper. The error paths
              // above call back on whichever thread delivered the response.
              RequestHelper.getMainHandler()
                  .post(new Runnable() {

                    @Override
                    public final void run() {
                      // The stamp is taken on arrival, so the cache age in loadCached counts from
                      // the response and not from the request.
                      result.setResponseTime(System.currentTimeMillis());
                      getCache(AdxRequestManager.this)
                          .put(adUnitId, result);
                      callback.onResult(result);
                    }
                  });
            } catch (Throwable e) {
              callback.onError(AdError.Companion.getAdError(100001, ""));
            }
          }

          @Override
          public void onFailure(int code, String message) {
            callback.onError(AdError.Companion.getAdError(code, message));
          }
        });
  }

  public void evictCache(String adUnitId) {

    cache.remove(adUnitId);
  }

  public static final class Companion {

    private Companion() {
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still share one instance.
     */
    public final AdxRequestManager getInstance() {
      Lazy lazyInstance = AdxRequestManager.getLazyInstance();
      KProperty property = properties[0];
      return (AdxRequestManager) lazyInstance.getValue();
    }

    static final KProperty[] properties = {Reflection
        .property1(
            new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(Companion.class),
                "instance",
                "getInstance()Lcom/prirara/adx/internal/AdxRequest;"))
    };
  }

  /**
   * Gives the anonymous response callback in fetchAd access to the private cache map.
   */
  public static final ArrayMap getCache(AdxRequestManager manager) {
    return manager.cache;
  }

  static final class SingletonHolder {

    private static final AdxRequestManager instance;
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }

    public final AdxRequestManager getInstance() {
      return instance;
    }

    static {
      instance = new AdxRequestManager();

    }
  }

  public static final Lazy getLazyInstance() {
    return instance;
  }

  static {
    instance = LazyKt.lazy(new Function0() {

      @Override
      public Object invoke() {
        return AdxRequestManager.SingletonHolder.INSTANCE.getInstance();
      }
    });

  }
}
