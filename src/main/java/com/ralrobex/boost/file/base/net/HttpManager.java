/*
 * Wraps an OkHttpClient as a shared entry point for HTTP calls. RequestBuilder makes requests, and
 * execute enqueues a RequestCall asynchronously. The HttpCallback decides whether a response is
 * valid and how to parse it. Failures, cancellations, rejected codes, parse exceptions and
 * successes all go through CallbackExecutor. There onError or onResponse runs, followed by
 * onAfter, on that executor instead of OkHttp's thread.
 */
package com.ralrobex.boost.file.base.net;

import com.ralrobex.boost.file.base.net.builder.RequestBuilder;
import com.ralrobex.boost.file.base.net.callback.HttpCallback;
import com.ralrobex.boost.file.base.net.executor.CallbackExecutor;
import com.ralrobex.boost.file.base.net.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Networking Layer，Http request entry class
 *
 */
public class HttpManager {

    private OkHttpClient client;
    private CallbackExecutor callbackExecutor;
    /**
     * volatile for the double-checked locking below, so other threads see a fully built instance.
     */
    private static volatile HttpManager instance;

    /**
     * A null client falls back to a default OkHttpClient. The constructor is public, so separate
     * instances can exist beside the shared one.
     */
    public HttpManager(final OkHttpClient client) {

        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
        callbackExecutor = CallbackExecutor.getInstance();
    }

    /**
     * The argument matters only on the call that creates the instance. For example, getInstance()
     * followed by getInstance(custom) keeps the default client.
     */
    public static HttpManager getInstance(final OkHttpClient client) {

        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(client);
                }
            }
        }

        return instance;
    }

    public static HttpManager getInstance() {

        return getInstance(null);
    }

    public OkHttpClient getClient() {

        return client;
    }

    public static RequestBuilder newRequestBuilder() {

        return new RequestBuilder();
    }

    /**
     * Enqueues the request and delivers the result to the callback
     */
    public void execute(final RequestCall requestCall, HttpCallback callback) {

        // A null callback is replaced with DEFAULT, so the handlers below never see null.
        callback = callback == null ? HttpCallback.DEFAULT : callback;
        // The request id is read before enqueueing and passed to every callback, so callers can
        // tell concurrent requests apart.
        final int requestId = requestCall.getRequest().getId();
        final HttpCallback finalListener = callback;
        requestCall.getCall().enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, final IOException e) {

                sendFailure(call, e, finalListener, requestId);
            }

            @Override
            public void onResponse(final Call call, final Response response) {

                try {

                    if (call.isCanceled()) {

                        // A call cancelled after its response arrived is still reported as a
                        // failure.
                        sendFailure(call, new IOException("Canceled!"), finalListener, requestId);
                        return;
                    }

                    if (!finalListener.validateResponse(response, requestId)) {

                        // The callback decides validity, and a rejection carries the HTTP status
                        // code, such as 404, in its message.
                        sendFailure(call, new IOException("request failed , reponse's code is : " + response.code()), finalListener, requestId);
                        return;
                    }

                    final Object o = finalListener.parseResponse(response, requestId);

                    sendSuccess(o, finalListener, requestId);

                } catch (final Exception e) {

                    // Any exception from validateResponse or parseResponse becomes a failure, and
                    // onResponse is not called.
                    sendFailure(call, e, finalListener, requestId);
                } finally {

                    // The body is closed on every path, so parseResponse has to finish reading it
                    // before returning.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    public void sendFailure(final Call call, final Exception e,
                       final HttpCallback callback, final int requestId) {

        // execute never passes null here, because it substitutes DEFAULT.
        if (callback == null) {
            return;
        }

        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, requestId);
                // onAfter runs right after onError in the same runnable, just as it follows
                // onResponse in sendSuccess.
                callback.onAfter(requestId);
            }
        });
    }


    public void sendSuccess(final Object o, final HttpCallback callback, final int requestId) {

        if (callback == null) {
            return;
        }

        callbackExecutor.execute(new Runnable() {

            @Override
            public void run() {

                callback.onResponse(o, requestId);
                callback.onAfter(requestId);
            }
        });
    }
}
