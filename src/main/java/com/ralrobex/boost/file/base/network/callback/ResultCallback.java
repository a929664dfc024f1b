/*
 * Base callback for HttpManager requests: onBefore runs before enqueueing, validateResponse and
 * parseNetworkResponse run on OkHttp's worker thread, and onError or onResponse followed by
 * onAfter are posted through MainThreadPoster. Subclasses must supply parsing and the two outcome
 * methods, while the others do nothing or treat 2xx codes as success.
 */
package com.ralrobex.boost.file.base.network.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求结果回调处理接口
 */
public abstract class ResultCallback<T> {

    /**
     * 请求发起前的回调
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * UI Thread
     */
    public void onAfter(int id) {
    }


    /**
     * 请求是否成功
     */
    public boolean validateResponse(Response response, int id) {
        // Any 2xx code passes; any other code is turned by HttpManager into an IOException
        // carrying the code and sent to onError.
        return response.isSuccessful();
    }

    /**
     * 将response转换为具体格式
     * Thread Pool Thread
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * request发生错误的回调，运行在UI线程上
     * UI Thread
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * 数据请求成功的回调，运行在UI线程上
     * UI Thread
     */
    public abstract void onResponse(T response, int id);


    /**
     * 默认的回调，不做任何处理
     */
    public static ResultCallback DEFAULT_CALLBACK = new ResultCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(Object response, int id) {

        }

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Returns null without reading the body, so a request run without a callback still
            // completes and HttpManager closes its body.
            return null;
        }
    };
}
