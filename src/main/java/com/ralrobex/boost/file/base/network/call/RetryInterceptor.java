/*
 * OkHttp interceptor that sends the request, then resends it while the response is unsuccessful
 * and the resend count is below maxRetries, returning the last response.
 */
package com.ralrobex.boost.file.base.network.call;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    /**
     * Kept on the instance and never reset, so resends are counted across every intercept call
     * made through this interceptor.
     */
    private int retryCount = 0;
    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        System.out.println("retryNum=" + retryCount);

        Response response = chain.proceed(request);

        // On a fresh instance with maxRetries 2 and a server that answers 500 each time, the
        // request goes out three times and the third 500 is returned.
        while (!response.isSuccessful() && retryCount < maxRetries) { //循环进行网络请求
            retryCount++;
            System.out.println("retryNum=" + retryCount);
            response = chain.proceed(request);
        }

        return response;
    }
}
