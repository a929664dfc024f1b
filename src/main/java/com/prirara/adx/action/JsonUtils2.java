/*
 * Holds shared Gson instances for JSON text. toJson writes only fields marked @Expose, while
 * fromJson reads every matching field. The two are therefore not inverses for classes without
 * @Expose, such as AdData.
 */
package com.prirara.adx.action;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public final class JsonUtils2 {
    private static final Gson gson;
    private static final Gson exposeGson;
    private static final JsonParser jsonParser;

    public static final String toJson(Object src) {
        String json = exposeGson.toJson(src);
        return json;
    }

    public static final <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    static {
        gson = new Gson();
        exposeGson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
        jsonParser = new JsonParser();
    }
}
