/*
 * Base for one HTTP request description. The constructor stores url, tag, headers and id and fills
 * a Request.Builder straight away, while subclasses supply the body and the method.
 * generateRequest runs buildRequestBody, wrapRequestBody and buildRequest in that order. buildCall
 * wraps the object in a RequestCall, which later calls generateRequest.
 */
package com.ralrobex.boost.file.base.network.call;

import java.util.Map;

import com.ralrobex.boost.file.base.network.callback.ResultCallback;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 封装公用的请求类型
 */
public abstract class OkHttpRequest {


    //url、tag、头信息、id
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected int id;

    //Request请求类
    protected Request.Builder requestBuilder = new Request.Builder();

    //构造方法
    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.id = id;

        // The fields are assigned before this check, but the exception still stops construction,
        // so no instance exists with a null url.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }

        // Runs inside the constructor, so the builder already carries url, tag and headers before
        // any subclass method uses it.
        initRequest();
    }


    //设置url、tag、头信息等基本信息
    private void initRequest() {
        requestBuilder.url(url).tag(tag);
        addHeaders();
    }


    //生成一个RequestCall对象
    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    protected abstract RequestBody buildRequestBody();


    //创建一个Request对象
    public Request generateRequest(ResultCallback callback) {
        RequestBody requestBody = buildRequestBody();
        RequestBody actualRequestBody = wrapRequestBody(requestBody, callback);
        Request request = buildRequest(actualRequestBody);

        return request;
    }

    //构建Request对象
    protected abstract Request buildRequest(RequestBody requestBody);


    /**
     * Hook for subclasses to wrap the body; by default the body passes through unchanged and the
     * callback is not used.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final ResultCallback callback) {
        return requestBody;
    }


    //添加头信息内容
    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // With no headers the builder keeps its defaults; otherwise the built header set replaces
        // any headers requestBuilder already held.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            builder.add(key, headers.get(key));
        }
        requestBuilder.headers(builder.build());
    }

    public int getId() {
        return id;
    }
}
