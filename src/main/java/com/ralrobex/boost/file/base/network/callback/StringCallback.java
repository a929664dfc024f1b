/*
 * ResultCallback that yields the whole response body decoded as one String, read through the
 * overridable readString.
 */
package com.ralrobex.boost.file.base.network.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 请求结果回调，结果映射为一个字符串
 */
public abstract class StringCallback extends ResultCallback<String> {


    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return readString(response, id); //将结果转换为字符串
    }

    public String readString(Response response, int id) throws IOException {
        return response.body().string();
    }
}
