package com.prirara.module.sdk.request.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Hands the raw response body to the listener as bytes, without decoding it.
 */
public class VolleyRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    /**
     * Volley calls this on its delivery thread after parsing.
     */
    @Override
    protected void deliverResponse(byte[] response_) {
        this.deliverData(response_);
    }

    public VolleyRequest(int method_, String url_, Response.Listener<byte[]> listener_, Response.ErrorListener errorListener_) {
        super(method_, url_, errorListener_);
        this.listener = listener_;
    }

    protected void deliverData(byte[] data_) {
        this.listener.onResponse(data_);
    }

    /**
     * Cache metadata comes from the response headers, so Volley's caching follows the server's
     * cache directives.
     */
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response_) {
        return Response.success(response_.data, HttpHeaderParser.parseCacheHeaders(response_));
    }
}
