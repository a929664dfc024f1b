/*
 * Runs Request2 objects on OkHttp. start replaces the default client with one using a 10 MiB disk
 * cache and 5-second timeouts, and dispatch turns each Request2 into an OkHttp request. dispatch
 * first cancels any queued or running call with the same tag, then adds the headers, URL, tag,
 * method and body, and enqueues the call asynchronously. The shared static client holds state
 * across all requests.
 */
package com.prirara.module.sdk.request;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.api.Request2;
import com.prirara.module.sdk.request.impl.RequestBody2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * Okhttp引擎对网络请求的数据处理
 */

class OkHttpHandler implements NetworkApi.Initializer {
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain");
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every request; until start runs, dispatch uses this default client without the
     * cache or timeouts.
     */
    private static OkHttpClient client;

    static {
        client = new OkHttpClient();
    }

    public static OkHttpHandler getUrl() {
        return SingletonHolder.instance;
    }

    private OkHttpHandler() {

    }

    @Override
    public void start(Context context) {
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP cache, stored under the "okhttp" cache
        // directory.
        long SIZE_OF_CACHE = 10 * 1024 * 1024;
        Cache cache = new Cache(CacheDirProvider.getCacheDirectory(context, "okhttp"), SIZE_OF_CACHE);
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(5000, TimeUnit.MILLISECONDS);
        okHttpClient.writeTimeout(5000, TimeUnit.MILLISECONDS);
        okHttpClient.readTimeout(5000, TimeUnit.MILLISECONDS);
        // With automatic retries off, a connection failure goes straight to onFailure.
        okHttpClient.retryOnConnectionFailure(false);
        okHttpClient.cache(cache);
        client = okHttpClient.build();
    }

    @Override
    public void dispatch(final Request2 request2, final NetworkApi.ResponseCallback callback) {
        // A new request cancels earlier calls that share its tag, so only the latest one
        // completes; the tag must be non-null, since equals is called on it.
        cancelByTag(request2.getTag());
        Request.Builder builder = new Request.Builder();
        Headers headers = buildHeaders(request2);
        builder.headers(headers);
        builder.url(request2.getUrl());
        builder.tag(request2.getTag());
        applyMethod(builder, request2);

        Request request = builder.build();

        // enqueue runs asynchronously, so both callbacks arrive on OkHttp's worker threads, not
        // the caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Transport failures report an empty message and code 0, which tells them
                    // apart from HTTP error statuses.
                    callback.onFailure("", 0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null && !response.isSuccessful()) {
                    // An error status reaches onFailure with its code, as with Volley.
                    response.body().close();
                    callback.onFailure(response.message(), response.code());
                } else if (callback != null) {
                    // The body is read as a String and re-encoded with the platform default
                    // charset.
                    callback.onSuccess(response.body().string().getBytes());
                } else {
                    // With no callback the body is still closed so the connection is released.
                    response.body().close();
                }
            }
        });
    }

    /**
     * 取消网络请求
     */
    private static void cancelByTag(Object tag) {
        synchronized (client.dispatcher().getClass()) {
            // Queued and running calls are searched separately, so a request is cancelled whether
            // or not it has started.
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            }

            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        }
    }


    /**
     * 头信息
     */
    private static Headers buildHeaders(Request2 request2) {
        Headers.Builder builder = new Headers.Builder();
        // Copies each header pair in map order; keys in the map are unique, so add produces one
        // line per key.
        SimpleArrayMap<String, String> headers2 = request2.getHeaders2().getMap();
        for (int i = 0, size = headers2.size(); i < size; i++) {
            builder.add(headers2.keyAt(i), headers2.valueAt(i));
        }
        return builder.build();
    }


    /**
     * 多种请求方式
     */
    private static void applyMethod(Request.Builder builder, Request2 request2) {
        String method = request2.getMethod();
        // Any other method, such as OPTIONS or HEAD, matches no branch and the builder keeps its
        // default GET.
        if (TextUtils.equals("GET", method)) {
            builder.get();
        }
        if (TextUtils.equals("POST", method)) {
            builder.post(buildBody(request2));
        }
        if (TextUtils.equals("PUT", method)) {
            builder.put(buildBody(request2));
        }
        if (TextUtils.equals("PATCH", method)) {
            builder.patch(buildBody(request2));
        }
        if (TextUtils.equals("DELETE", method)) {
            builder.delete(buildBody(request2));
        }
    }

    /**
     * 配置消息体
     */
    private static RequestBody buildBody(Request2 request2) {
        try {
            RequestBody2 requestBody2 = request2.getBody2();
            if (requestBody2.getBytes() != null) {
                // Raw bytes take precedence over text, and both are sent as text/plain.
                return RequestBody.create(TEXT_TYPE, requestBody2.getBytes());
            }
            if (!TextUtils.isEmpty(requestBody2.getText())) {
                return RequestBody.create(TEXT_TYPE, requestBody2.getText());
            }
        } catch (Exception e) {
        }
        // When there is neither content nor an exception-free read, an empty body is used so POST,
        // PUT, PATCH and DELETE always carry one.
        return Util.EMPTY_REQUEST;
    }

    private static class SingletonHolder {
        public static final OkHttpHandler instance = new OkHttpHandler();
    }

}
