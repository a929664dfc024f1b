package com.prirara.module.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求入口：发送 HttpRequest，在 OkHttp 的工作线程回调 NetworkResponse（可为 null）
 */
public final class NetworkFactory {

    private static volatile NetworkFactory instance;

    private final OkHttpClient client;

    private NetworkFactory(Context context) {
        this.client = new OkHttpClient();
    }

    public static NetworkFactory getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * The request is sent at once; a null response callback sends it and ignores the answer. A
     * non-2xx answer reports its status code, a failed connection FileKt.REQUEST_EXCEPTION_CODE.
     */
    public final void addDataRequest(HttpRequest request, final NetworkResponse response) {
        Request.Builder builder = new Request.Builder().url(request.url()).tag(request.tag());
        HttpHeader header = request.header();
        for (int i = 0; i < header.size(); i++) {
            builder.addHeader(header.key(i), header.value(i));
        }
        HttpBody body = request.body();
        RequestBody requestBody = null;
        if (body != null) {
            MediaType type = body.getType() != null ? MediaType.parse(body.getType()) : null;
            if (body.getBytes() != null) {
                requestBody = RequestBody.create(type, body.getBytes());
            } else {
                requestBody = RequestBody.create(type, body.getBody() != null ? body.getBody() : "");
            }
        }
        builder.method(request.method() != null ? request.method() : "GET", requestBody);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (response != null) {
                    response.onFailure(FileKt.REQUEST_EXCEPTION_CODE, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response result) throws IOException {
                try {
                    ResponseBody responseBody = result.body();
                    byte[] bytes = responseBody != null ? responseBody.bytes() : new byte[0];
                    if (response == null) {
                        return;
                    }
                    if (result.isSuccessful()) {
                        response.onResponse(bytes);
                    } else {
                        response.onFailure(result.code(), result.message());
                    }
                } finally {
                    result.close();
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public final NetworkFactory getInstance(Context context) {
            if (instance == null) {
                synchronized (NetworkFactory.class) {
                    if (instance == null) {
                        instance = new NetworkFactory(context.getApplicationContext());
                    }
                }
            }
            return instance;
        }
    }

    public static final Companion Companion = new Companion();
}
