/*
 * Turns an OkHttpRequest into an OkHttp Call and starts it. execute calls createCall to fill
 * request and call, fires onBefore, then hands itself to HttpManager, which reads getCall. Any
 * custom timeout causes a derived client with a RetryInterceptor to be built; otherwise the shared
 * client makes the call.
 */
package com.ralrobex.boost.file.base.network.call;

import java.util.concurrent.TimeUnit;

import com.ralrobex.boost.file.base.network.HttpManager;
import com.ralrobex.boost.file.base.network.callback.ResultCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 构造一个正常请求、以及超时请求的okhttpCall对象
 */
public class RequestCall {

    private OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    private OkHttpClient client;
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    /**
     * Limit handed to RetryInterceptor; at 0 the interceptor sends the request once and does not
     * resend it.
     */
    private int retryCount = 0;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }


    /**
     * 生成okhttp的Call对象
     */
    public Call createCall(ResultCallback callback) {
        request = generateRequest(callback);  //生成okhttp的request对象

        // If any timeout is set, the unset ones default to 10000 ms: read 3000 with write and
        // connect at 0 gives read 3000, write 10000, connect 10000.
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {
            //针对超时timeout的，都设置一个默认的值
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10 * 1000;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10 * 1000;

            //获取okhttpclient的builder，基于HttpManager的okhttpClient单例
            client = HttpManager.getInstance().getClient()
                    .newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new RetryInterceptor(retryCount))//添加重试拦截器
                    .build();
            //构造具体的okhttpcall对象
            call = client.newCall(request);
        } else {
            //HttpManager的okhttpclient生成api对象的call
            call = HttpManager.getInstance().getClient().newCall(request);
        }

        return call;
    }


    /**
     * 生成一个okhttp的request对象
     */
    private Request generateRequest(ResultCallback callback) {
        return okHttpRequest.generateRequest(callback);
    }


    /**
     * 发起异步网络http请求
     */
    public void execute(ResultCallback callback) {
        //生成okhttp的Call对象
        createCall(callback);

        // onBefore runs on the calling thread, after the Call exists but before HttpManager
        // enqueues it.
        if (callback != null) {
            callback.onBefore(request, getOkHttpRequest().getId());
        }

        //调用httpManager的execute方法，发起网络请求
        HttpManager.getInstance().execute(this, callback);
    }


    /**
     * Null until createCall has run.
     */
    public Call getCall() {
        return call;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }
}
