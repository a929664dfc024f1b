/*
 * Loads the quick-game Result either from a JSON file cache or over HTTP GET, and hands it to a
 * LoadCallback wrapped in a GameWrapper. loadGameList reads the cache on an io thread and returns
 * it while it is younger than its expiry; otherwise it calls fetchGameList. fetchGameList sends
 * device and network details as query parameters plus an ADAPPINFO header. A response with result
 * 1 is stamped with the current time and emitted on the main thread. It is then written back to
 * the same cache file, named by the MD5 of "quick_game" inside a magic/game directory.
 */
package com.ralrobex.boost.file.quickgame;

import android.content.Context;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.network.HttpManager;
import com.ralrobex.boost.file.base.network.callback.StringCallback;
import com.ralrobex.boost.file.base.network.request.GetBuilder;
import com.ralrobex.boost.file.base.prefs.HostSettings;
import com.ralrobex.boost.file.util.ConfigManager;
import com.ralrobex.boost.file.util.DeviceInfo;
import com.ralrobex.boost.file.util.DeviceUtils;
import com.ralrobex.boost.file.util.CryptoUtils;
import com.ralrobex.boost.file.util.NetworkUtils;
import com.ralrobex.boost.file.appinfo.PackageUtils;
import com.prirara.module.kit.tools.FileUtils;
import com.prirara.module.sdk.tools.JsonUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

public class QuickGameLoader {

    public final static String TAG = "i";

    /**
     * onSuccess and parsed-response errors arrive through an observer on the Android main thread.
     * onError for a failed request is called directly from the StringCallback instead.
     */
    public interface LoadCallback {
        public void onSuccess(GameWrapper wrapper);

        public void onError(Throwable error);
    }

    /**
     * 拉取资源
     */
    public static void fetchGameList(final LoadCallback callback) {
        Context context = App.getAppContext();
        // LinkedHashMap keeps the parameters in the order they are added below.
        Map params = new LinkedHashMap();
        params.put("gp", NetworkUtils.isGooglePlayInstalled(context) ? "yes" : "no");
        params.put("fb", hasSocialAppInstalled(context) ? "yes" : "no");
        params.put("net", String.valueOf(NetworkUtils.getNetworkType(context)));
        // URLEncoder.encode without a charset argument uses the platform default charset.
        params.put("dv", URLEncoder.encode(Build.MODEL));
        params.put("gaid", ConfigManager.getGaid(context));
        params.put("cpu", "");
        params.put("os", URLEncoder.encode(Build.VERSION.RELEASE));
        params.put("rl", DeviceInfo.getScreenWidth(context) + "*" + DeviceInfo.getScreenHeight(context));
        params.put("op", URLEncoder.encode(DeviceInfo.getSimOperator(context)));

        String mid = "1418";
        params.put("mid", mid);

        StringCallback responseCallback = new StringCallback() {
            public void onError(Call call, Exception e, int id) {

                if (callback != null) {
                    callback.onError(e);
                }

            }

            // Parsing and writing the cache are moved onto Schedulers.io, and the outcome is
            // delivered on the main thread.
            public void onResponse(final String json, int id) {
                Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object o) {
                        this.emit((Subscriber) o);
                    }

                    public void emit(Subscriber<? super Result> subscriber) {
                        try {
                            // If the parser returns null, getResult throws and the catch below
                            // reports the error.
                            Result result = (Result) JsonUtils.fromJson(json, Result.class);
                            Result data = result;
                            // Only result 1 counts as success; any other value is reported with
                            // the raw JSON as the exception message.
                            if (result.getResult() == 1) {
                                // This stamp is what isCacheExpired later measures the cache's age
                                // against.
                                data.setResponseTime(System.currentTimeMillis());
                                // With a null callback nothing is emitted, but the response is
                                // still cached and the stream completes.
                                if (callback != null) {
                                    subscriber.onNext(data);
                                }

                                // Same file that loadGameList reads the cache from
                                File cacheFile = QuickGameLoader.getGameCacheFile(context, "quick_game");
                                if (cacheFile != null) {
                                    // Runs after onNext; a failed write is ignored because the
                                    // data was already emitted.
                                    try {
                                        FileUtils.writeByteFile(JsonUtils.toJson(data).getBytes(), cacheFile);
                                    } catch (Exception ignored) {
                                    }
                                }

                            } else if (callback != null) {
                                // Returning here skips onCompleted, because a stream that has
                                // ended with onError must not receive another terminal event.
                                subscriber.onError(new Exception(json));
                                return;
                            }

                        } catch (Exception e) {
                            // Errors here go through the subscriber, so the callback runs on the
                            // main thread.
                            if (callback != null) {
                                subscriber.onError(e);
                                return;

                            }

                        }
                        subscriber.onCompleted();

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    public void onNext(Object t) {
                        this.handleResult((Result) t);
                    }

                    public void handleResult(Result t) {
                        if (callback != null) {
                            callback.onSuccess(new GameWrapper(t));
                        }
                    }
                });
            }
        };
        GetBuilder builder = HttpManager.newGetBuilder().url(HostSettings.get("quick_game", "https://a.gameservice.example/game/"));
        Map headers = buildAppInfoHeader(App.getAppContext());
        GetBuilder requestBuilder = builder.setParams(params).setHeaders(headers);
        requestBuilder.build().execute(responseCallback);
    }

    /**
     * 加载资源
     */
    public static void loadGameList(final LoadCallback callback) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            try {
                Result result = (Result) QuickGameLoader.readCachedObject(App.getAppContext(), "quick_game", Result.class);
                if (result != null && !QuickGameLoader.isCacheExpired(result)) {
                    if (callback != null) {
                        subscriber.onNext(result);
                    }
                } else {
                    // fetchGameList reports to the same callback by itself. This stream then
                    // completes without emitting, so the callback hears from the fetch, not from
                    // here.
                    QuickGameLoader.fetchGameList(callback);
                }
            } catch (Exception e) {
                // readCachedObject swallows its own failures, so an exception here comes from the
                // expiry check or from fetchGameList starting the request.
                subscriber.onError(e);
                return;
            }
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            public void onNext(Object t) {
                this.handleResult((Result) t);
            }

            public void handleResult(Result t) {
                if (t != null) {
                    if (callback != null) {
                        callback.onSuccess(new GameWrapper(t));
                    }
                } else {
                    LoadCallback unusedCallback = callback;
                }
            }
        });
    }

    /**
     * Prefers the app's external files directory and falls back to internal files. For example,
     * key "game" becomes magic/game under whichever root is chosen.
     */
    private static File getCacheFile(Context context, String key) {
        String path = "magic/" + key;
        if (isExternalStorageAvailable()) {
            try {
                File dir = context.getExternalFilesDir((String) null);
                if (dir != null) {
                    return new File(dir, path);
                }
            } catch (Exception ignored) {
            }
        }
        return new File(context.getFilesDir(), path);
    }

    //是否有外部存储
    private static boolean isExternalStorageAvailable() {
        boolean unavailable = false;

        try {
            // Returns false only when the state is not "mounted" and the storage is removable.
            // Non-removable storage counts as available in any state, and an exception counts as
            // unavailable.
            if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                return unavailable;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The value is thirteen fields joined by "|" in a fixed order, with the device id sent as an
     * MD5 hex string rather than as is.
     */
    private static Map<String, String> buildAppInfoHeader(Context context) {
        Map headers = new LinkedHashMap();
        headers.put("ADAPPINFO",

                context.getResources().getString(R.string.magic_app_id) + "|"
                        + context.getResources().getString(R.string.magic_app_key) + "|"
                        + ConfigManager.getChannel() + "|"
                        + DeviceInfo.getLanguage() + "|"
                        + Build.VERSION.SDK_INT + "|"
                        + CryptoUtils.getMd5Hex(DeviceUtils.getDeviceId(context)) + "|"
                        + DeviceInfo.getSimCountry(context) + "|"
                        + ConfigManager.getGaid(context) + "|"
                        + ConfigManager.getUuid(context) + "|"
                        + ConfigManager.getUuid(context) + "|"
                        + ConfigManager.getUuid(context) + "|"
                        + "0" + "|"
                        + "0");
        return headers;
    }

    //Facebook, Facebook Lite or Instagram installed
    private static boolean hasSocialAppInstalled(Context context) {
        boolean hasFacebook = PackageUtils.isInstalled(context, "com.facebook.katana");
        boolean hasFacebookLite = PackageUtils.isInstalled(context, "com.facebook.lite");
        boolean hasInstagram = PackageUtils.isInstalled(context, "com.instagram.android");

        return hasFacebook || hasFacebookLite || hasInstagram;
    }

    /**
     * Returns null for a missing or empty file and for any read or parse failure. The bytes are
     * decoded with the default charset, the same one String.getBytes() used when the cache was
     * written.
     */
    private static <T extends Object> T readCachedObject(Context context, String key, Class<T> clazz) {
        try {
            File cacheFile = getGameCacheFile(context, key);
            byte[] data = FileUtils.readFileByte(cacheFile);
            if (data != null) {
                String cacheRaw = new String(data, Charset.defaultCharset());
                if (!TextUtils.isEmpty((CharSequence) cacheRaw)) {
                    T value = JsonUtils.fromJson(cacheRaw, clazz);
                    return value;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The file name is the MD5 hex of the key, inside the directory from getCacheFile, which is
     * created if absent. Any failure returns null.
     */
    private static File getGameCacheFile(Context context, String url) {
        File file = null;
        try {
            File cacheDir = getCacheFile(context, "game");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            file = new File(cacheDir, CryptoUtils.getMd5Hex(url));
        } catch (Throwable e) {
        }
        return file;
    }

    //cache lifetime is the server's expiry, capped at 7 days
    private static boolean isCacheExpired(Result resultWrapper) {
        if (resultWrapper == null) {
            return true;
        } else {
            long expiredTime = System.currentTimeMillis() - resultWrapper.getResponseTime();
            long expected = Math.min(resultWrapper.getExpired() * 1000L, 604800000L);
            return expected < Math.abs(expiredTime);
        }
    }
}
