/*
 * A single shared entry point that forwards generic Request2 objects to one HTTP engine handler,
 * Volley or OkHttp. initialize picks and starts the handler once; dispatch then passes each
 * request and callback through. Calls made before initialize, or with a null request, are ignored
 * without invoking the callback.
 */
package com.prirara.module.sdk.request;

import android.content.Context;

import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.api.Request2;
import com.meldabex.adv.help.init.MagicSdk;

/**
 * 网络请求分发器
 */

public class HttpRequestDispatcher implements NetworkApi.Extension {

    private NetworkApi.Initializer initializer;

    public static HttpRequestDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    private HttpRequestDispatcher() {

    }

    public void initialize(Context context, NetworkApi.HttpEngine engine) {
        // The engine must be non-null, because switching on a null enum throws; a later call
        // replaces the earlier handler.
        this.initializer = selectHandler(engine);
        if (initializer != null) {
            initializer.start(context);
        }
    }

    @Override
    public void dispatch(Request2 request2, NetworkApi.ResponseCallback callback) {
        // When MagicSdk reports isVip(), the request is dropped and the callback is never called.
        if (MagicSdk.getInstance().isVip()) {
            return;
        }

        if (this.initializer != null && request2 != null) {
            this.initializer.dispatch(request2, callback);
        }
    }

    private NetworkApi.Initializer selectHandler(NetworkApi.HttpEngine engine) {
        NetworkApi.Initializer handler = null;
        switch (engine) {
            case VOLLEY:
                handler = VolleyHandler.getUrl();
                break;
            case OK_HTTP:
                handler = OkHttpHandler.getUrl();
                break;
        }
        return handler;
    }

    private static class SingletonHolder {
        public static final HttpRequestDispatcher instance = new HttpRequestDispatcher();
    }
}
