/*
 * Runs Request2 objects on a Volley RequestQueue with a 10 MiB disk cache and four network
 * threads. Responses and errors are delivered on a dedicated "volley" HandlerThread rather than
 * the main thread. dispatch wraps each Request2 in a VolleyRequest that builds headers and body
 * lazily, sets a retry policy, and queues it under the request's tag.
 */
package com.prirara.module.sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.prirara.module.sdk.request.api.NetworkApi;
import com.prirara.module.sdk.request.api.Request2;
import com.prirara.module.sdk.request.impl.RequestBody2;
import com.prirara.module.sdk.request.volley.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理volley网络
 */

public class VolleyHandler implements NetworkApi.Initializer {
    /**
     * Static state is shared by the singleton; requests added before start are dropped because the
     * queue is still null.
     */
    private static DiskBasedCache diskCache;
    private static RequestQueue requestQueue;
    private static HandlerThread workerThread;


    public static VolleyHandler getUrl() {
        return SingletonHolder.instance;
    }

    private VolleyHandler() {
        // Starting the thread here ensures its looper exists by the time start creates the
        // delivery handler.
        workerThread = new HandlerThread("volley");
        workerThread.start();
    }

    @Override
    public void start(Context context) {
        diskCache = new DiskBasedCache(CacheDirProvider.getCacheDirectory(context, "volley"), 10 * 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // Results are posted to the worker thread's looper, so callback code runs off the main
        // thread.
        ExecutorDelivery delivery = new ExecutorDelivery(new Handler(getMethod()));
        requestQueue = new RequestQueue(diskCache, network, 4, delivery);
        requestQueue.start();
    }

    /**
     * Recreates and starts the thread if the field was cleared, then blocks in getLooper until the
     * looper is ready.
     */
    public static Looper getMethod() {
        if (workerThread == null) {
            workerThread = new HandlerThread("volley");
            workerThread.start();
        }
        return workerThread.getLooper();
    }


    @Override
    public void dispatch(final Request2 request2, final NetworkApi.ResponseCallback callback) {
        VolleyRequest volleyRequest = new VolleyRequest(getMethodCode(request2), request2.getUrl(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // Only a non-null, non-empty response body is passed to onSuccess.
                if (callback != null && response != null && response.length > 0) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors with no network response, such as timeouts or no connection, report -1.
                if (callback != null) {
                    callback.onFailure(error.getMessage(), error.networkResponse != null ? error.networkResponse.statusCode : -1);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt from the Request2 each time Volley asks for them.
                return buildHeaderMap(request2);
            }

            @Override
            public byte[] getBody(){
                return buildBody(request2);
            }
        };
        // The timeout is at least 5000 ms, with zero retries and no backoff: a request timeout of
        // 3000 becomes 5000, and 8000 stays 8000.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(Math.max(request2.getTimeout(), 5000), 0, 0));
        addRequest(volleyRequest, request2.getTag());
    }


    private static Map<String, String> buildHeaderMap(Request2 request2) {
        Map<String, String> headers = new HashMap<>();
        SimpleArrayMap<String, String> headers2 = request2.getHeaders2().getMap();
        for (int i = 0, size = headers2.size(); i < size; i++) {
            headers.put(headers2.keyAt(i), headers2.valueAt(i));
        }
        return headers;
    }

    /**
     * Unknown or null methods fall back to GET.
     */
    private static int getMethodCode(Request2 request2) {
        String method = request2.getMethod();
        if (TextUtils.equals("GET", method)) {
            return Request.Method.GET;
        }
        if (TextUtils.equals("POST", method)) {
            return Request.Method.POST;
        }
        if (TextUtils.equals("PUT", method)) {
            return Request.Method.PUT;
        }
        if (TextUtils.equals("DELETE", method)) {
            return Request.Method.DELETE;
        }
        if (TextUtils.equals("OPTIONS", method)) {
            return Request.Method.OPTIONS;
        }
        if (TextUtils.equals("PATCH", method)) {
            return Request.Method.PATCH;
        }
        return Request.Method.GET;
    }

    private static byte[] buildBody(Request2 request2) {
        try {
            RequestBody2 body2 = request2.getBody2();
            // Raw bytes take precedence; text is encoded with the platform default charset, and
            // null means the request has no body.
            if (body2.getBytes() != null) {
                return body2.getBytes();
            }
            if (!TextUtils.isEmpty(body2.getText())) {
                return body2.getText().getBytes();
            }
        } catch (Exception e) {

        }
        return null;
    }

    private static void addRequest(Request<?> req, Object tag) {
        // A null tag leaves the request untagged instead of overwriting an existing tag.
        if(tag != null){
            req.setTag(tag);
        }

        if (requestQueue != null) {
            requestQueue.add(req);
        }
    }

    private static class SingletonHolder {
        public static final VolleyHandler instance = new VolleyHandler();
    }
}
