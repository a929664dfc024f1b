/*
 * Shared JSON helpers that wrap static Gson instances created once for the whole class.
 */
package com.prirara.adx.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public final class GsonUtil {
  private static final Gson gson = new Gson();
  private static final Gson gsonExpose = new GsonBuilder()
          .excludeFieldsWithoutExposeAnnotation()
          .create();
  private static final JsonParser jsonParser = new JsonParser();

  /**
   * Serializes with the Expose-only instance, so only fields marked with the Expose annotation are
   * written, while fromJson uses the plain instance and reads every matching field.
   */
  public static final String toJson(Object src) {
    return gsonExpose.toJson(src);
  }

  public static final <T> T fromJson(String json, Class<T> clazz) {
    return gson.fromJson(json, clazz);
  }
}
