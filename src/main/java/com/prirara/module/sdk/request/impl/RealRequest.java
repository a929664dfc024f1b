package com.prirara.module.sdk.request.impl;

import android.text.TextUtils;

import com.prirara.module.sdk.request.api.Headers2;
import com.prirara.module.sdk.request.api.Request2;

/**
 * Built only through Builder, which guarantees a non-empty URL.
 */
public final class RealRequest implements Request2 {
    private final String url;
    private final String method;
    private final Headers2 headers;
    private final RequestBody2 body;
    private final Object tag;
    private final int timeout;

    private RealRequest(RealRequest.Builder builder_) {
        this.url = builder_.url;
        this.method = builder_.method;
        // Headers are frozen here; later edits to the builder's header builder do not reach this
        // request.
        this.headers = builder_.headers.build();
        this.body = builder_.body;
        // Without an explicit tag the request tags itself, so getTag() is never null.
        this.tag = builder_.tag != null?builder_.tag:this;
        this.timeout = builder_.timeout;
    }

    public String getUrl() {
        return this.url;
    }

    public String getMethod() {
        return this.method;
    }

    public Headers2 getHeaders2() {
        return this.headers;
    }

    public RequestBody2 getBody2() {
        return this.body;
    }

    public Object getTag() {
        return this.tag;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String toString() {
        return "INetworkRequest{method=" + this.method + ", url=" + this.url + ", tag=" + this.tag + '}';
    }

    /**
     * Defaults: GET, no headers, no body, no tag, timeout 0.
     */
    public static final class Builder implements Request2.Builder {
        String url;
        String method = "GET";
        Headers2.Builder headers = new HttpHeaders.Builder();
        RequestBody2 body;
        Object tag;
        int timeout;

        public Builder() {
        }

        /**
         * Empty strings are rejected as well as null, both with NullPointerException.
         */
        public Builder setUrl(String url_) {
            if(TextUtils.isEmpty(url_)) {
                throw new NullPointerException("url is null");
            } else {
                this.url = url_;
                return this;
            }
        }

        /**
         * Takes a copy through newBuilder(), replacing any headers set earlier; a null argument
         * throws.
         */
        public Builder setHeaders(Headers2 headers_) {
            this.headers = headers_.newBuilder();
            return this;
        }

        /**
         * Also clears any body left from an earlier post().
         */
        public Builder get() {
            return this.method("GET", (RequestBody2)null);
        }

        public Builder post(RequestBody2 body_) {
            return this.method("POST", body_);
        }

        private Builder method(String method_, RequestBody2 body_) {
            this.method = method_;
            this.body = body_;
            return this;
        }

        public Builder setTag(Object tag_) {
            this.tag = tag_;
            return this;
        }

        public Builder setTimeout(int timeout_) {
            this.timeout = timeout_;
            return this;
        }

        /**
         * Fails with IllegalStateException when setUrl() was never called.
         */
        public RealRequest build() {
            if(TextUtils.isEmpty(this.url)) {
                throw new IllegalStateException("url is null");
            } else {
                return new RealRequest(this);
            }
        }
    }
}
