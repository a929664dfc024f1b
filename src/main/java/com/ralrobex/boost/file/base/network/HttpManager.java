/*
 * Wraps one OkHttpClient behind a lazily created shared instance and runs requests asynchronously,
 * turning each OkHttp outcome into ResultCallback calls. execute enqueues the Call already
 * prepared in a RequestCall. On OkHttp's worker thread it validates and parses the response, then
 * hands the result or error to sendSuccess or sendFailure. Those post the user-facing callbacks
 * through MainThreadPoster, so each posted path runs onError or onResponse and then onAfter.
 */
package com.ralrobex.boost.file.base.network;

import com.ralrobex.boost.file.base.network.delivery.MainThreadPoster;
import com.ralrobex.boost.file.base.network.call.RequestCall;
import com.ralrobex.boost.file.base.network.callback.ResultCallback;
import com.ralrobex.boost.file.base.network.request.GetBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * okhttp封装工具类
 */
public class HttpManager {


    /**
     * Set once under the class lock in getInstance; volatile so the unlocked first read in the
     * double-checked pattern sees a fully built object.
     */
    private static volatile HttpManager instance;
    private OkHttpClient client;
    private MainThreadPoster delivery;


    /**
     * A null client is replaced by a default OkHttpClient, so getClient never returns null.
     */
    public HttpManager(OkHttpClient client) {
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
        //请求结果回调的分发器
        delivery = MainThreadPoster.getInstance();
    }


    /**
     * Double-checked locking: the client argument only takes effect on the first call that creates
     * the instance; later calls return the existing instance and ignore it.
     */
    public static HttpManager getInstance(OkHttpClient client) {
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

    public static GetBuilder newGetBuilder() {
        return new GetBuilder(); //GetBuilder初始化
    }

    /**
     * 发起网络请求
     */
    public void execute(final RequestCall requestCall, ResultCallback callback) {
        if (callback == null) {
            callback = ResultCallback.DEFAULT_CALLBACK;
        }

        // The id is read once before enqueueing, so every callback for this request reports the
        // same id.
        final int id = requestCall.getOkHttpRequest().getId();
        final ResultCallback finalCallback = callback;

        //获取okhttp的Call对象，发起请求
        requestCall.getCall().enqueue(new Callback() {
            //请求失败回调
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(call, e, finalCallback, id);
            }

            //请求成功回调
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A cancelled call that still got a response is reported as a failure and is
                    // not parsed.
                    if (call.isCanceled()) {
                        sendFailure(call, new IOException("Canceled!"), finalCallback, id);
                        return;
                    }

                    // With the default validateResponse, a 404 reply stops here and reaches
                    // onError as an IOException whose message ends with 404.
                    if (!finalCallback.validateResponse(response, id)) { //校验response是否正确
                        sendFailure(call, new IOException("request failed , reponse's code is : " + response.code()), finalCallback, id);
                        return;
                    }

                    Object o = finalCallback.parseNetworkResponse(response, id);//将response转换为我们想要的具体格式
                    sendSuccess(o, finalCallback, id);  //请求成功的回调

                } catch (Exception e) {
                    // Exceptions from validateResponse or parseNetworkResponse are caught here and
                    // reported as failures, so they do not escape OkHttp's callback thread.
                    sendFailure(call, e, finalCallback, id);
                } finally {
                    // The body is closed after parsing on every path, so parseNetworkResponse must
                    // read everything it needs before it returns.
                    if (response.body() != null)
                        response.body().close();
                }
            }
        });
    }

    public void sendFailure(final Call call, final Exception e, final ResultCallback callback, final int id) {
        if (callback == null) return;

        // Posting moves onError and onAfter off OkHttp's worker thread onto the thread
        // MainThreadPoster delivers to.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }


    public void sendSuccess(final Object result, final ResultCallback callback, final int id) {
        if (callback == null) return;

        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }





}
