package com.prirara.module.sdk.request.api;

import android.content.Context;

import com.prirara.module.kit.ModuleKit;

/**
 * Contract between the SDK and whichever HTTP engine is plugged in; HttpEngine lists the two
 * supported choices.
 */
public interface NetworkApi {
    interface Initializer extends ModuleKit, NetworkApi.Dispatcher {
        void start(Context context);
    }

    interface Dispatcher {
        void dispatch(Request2 request, ResponseCallback callback);
    }

    interface Extension extends ModuleKit, NetworkApi.Dispatcher {
    }

    /**
     * Receives either the raw response bytes or a message and code; how code is filled is up to
     * the dispatcher.
     */
    interface ResponseCallback {
        void onSuccess(byte[] data);

        void onFailure(String message, int code);
    }

    public static enum HttpEngine {
        VOLLEY,
        OK_HTTP;
    }
}
