package com.ralrobex.boost.file.base.network.request;

import java.util.Map;

/**
 * The request parts every builder fills; subclasses build the request from them.
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }
}
