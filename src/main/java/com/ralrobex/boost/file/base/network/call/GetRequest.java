/*
 * Concrete OkHttpRequest for HTTP GET: it supplies no body and builds the request from the url,
 * tag and headers already placed on the inherited builder.
 */
package com.ralrobex.boost.file.base.network.call;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends OkHttpRequest {



    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers, id);
    }


    //创建RequestBody
    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    //请求方式设置为get方式
    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return requestBuilder.get().build();
    }
}
