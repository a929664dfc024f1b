/*
 * Builds a GET RequestCall: build merges params into the url's query string and then creates a
 * GetRequest from the inherited url, tag, headers and id.
 */
package com.ralrobex.boost.file.base.network.request;

import android.net.Uri;

import com.ralrobex.boost.file.base.network.call.GetRequest;
import com.ralrobex.boost.file.base.network.call.RequestCall;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends BaseRequestBuilder<GetBuilder> {

    public RequestCall build() {
        if (params != null) {   //设置请求参数
            // The merged url replaces the field, so GetRequest receives a url that already holds
            // the params.
            url = appendParams(url, params);
        }

        //创建一个具体的Request，封装请求内容
        return new GetRequest(url, tag, params, headers, id).buildCall();
    }

    protected String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Uri.Builder encodes each key and value and adds it after any query already present
            // in the url, in the map's iteration order.
            builder.appendQueryParameter(key, params.get(key));
        }

        return builder.build().toString();
    }


    public GetBuilder setParams(Map<String, String> params) {
        this.params = params;

        return this;
    }


}
