/*
 * Holds HTTP header name/value pairs in an ArrayMap, filled through Builder, Companion.of or the
 * static of. Each constructor copies the source map into a fresh ArrayMap, so a built HttpHeader
 * is detached from the Builder or map it came from; newBuilder copies the other way for edits.
 * Entries are read by name with get, or by position with key and value over 0..size()-1, which is
 * how toString walks them. Names are compared exactly as given, so "Accept" and "accept" would be
 * two separate entries.
 */
package com.prirara.module.http;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.Map;

/**
 * head
 */
public final class HttpHeader {
    private final SimpleArrayMap<String, String> headers;

    /**
     * Copies the map rather than keeping it, so later changes to the caller's map don't reach this
     * header.
     */
    private HttpHeader(SimpleArrayMap<String, String> map) {
        headers = new ArrayMap<>();
        headers.putAll(map);
    }

    private HttpHeader(Builder builder) {
        headers = new ArrayMap<>();
        headers.putAll(builder.getArrayMap$magic_http_release());
    }

    /**
     * Returns the internal map itself, not a copy, so puts or removes made through it are seen by
     * get, size, key, value and toString.
     */
    public final SimpleArrayMap<String, String> getHeader() {
        return headers;
    }

    public final String get(String key) {
        if (key == null) {
            throw new NullPointerException("key");
        }
        // A name that is not present gives null. The map is typed to String, so the cast only
        // restates the value's type.
        Object obj = headers.get(key);
        if (obj == null) {
            return null;
        }
        return (String)obj;
    }

    public final int size() {
        return headers.size();
    }

    /**
     * 获得 key
     */
    public final String key(int index) {
        // The index is a position in 0..size()-1 and matches value(index), so key(i) and value(i)
        // always belong to the same entry.
        return headers.keyAt(index);
    }

    /**
     * 获得 key 值 对应的值
     */
    public final String value(int index) {
        return headers.valueAt(index);
    }

    public final Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        int size = size();
        for (int i = 0; i < size; i++) {
            // Each entry becomes one "name: value" line ending in a newline; for example, Accept
            // with text/plain gives "Accept: text/plain\n". An empty header gives an empty string.
            stringBuilder.append(key(i)).append(": ").append(value(i)).append("\n");
        }
        String stringBuilder2 = stringBuilder.toString();
        return stringBuilder2;
    }

    public static final class Builder {
        private final SimpleArrayMap<String, String> headers = new ArrayMap<>();

        public Builder() {
        }

        public Builder(HttpHeader httpHeader) {
            headers.putAll(httpHeader.getHeader());
        }

        public final SimpleArrayMap<String, String> getArrayMap$magic_http_release() {
            return headers;
        }

        public final String get(String key) {
            if (key == null) {
                throw new NullPointerException("key");
            }
            return headers.get(key);
        }

        /**
         * put replaces any earlier value for the same key, so add behaves exactly like set and a
         * name never holds two values.
         */
        public final Builder add(String key, String value) {
            if (key == null) {
                throw new NullPointerException("key");
            }
            if (value == null) {
                throw new NullPointerException("value");
            }
            headers.put(key, value);
            return this;
        }

        public final Builder set(String key, String value) {
            if (key == null) {
                throw new NullPointerException("key");
            }
            if (value == null) {
                throw new NullPointerException("value");
            }
            headers.put(key, value);
            return this;
        }

        public final Builder remove(String key) {
            if (key == null) {
                throw new NullPointerException("key");
            }
            headers.remove(key);
            return this;
        }

        public final Builder removeAll() {
            this.headers.clear();
            return this;
        }

        /**
         * The constructor copies this Builder's map, so the Builder can keep being edited without
         * changing headers already built from it.
         */
        public final HttpHeader build() {
            return new HttpHeader(this);
        }
    }

    public static final class Companion {
        private Companion() {
        }
        /**
         * Passing an ArrayMap picks this overload as the more specific one. It is copied by the
         * private constructor, like the Map form.
         */
        public final HttpHeader of(ArrayMap<String, String> map) {
            if (map == null) {
                throw new NullPointerException("header");
            }
            return new HttpHeader(map);
        }
        /**
         * The Map is copied entry by entry. Only the map itself is null-checked, so a null key or
         * value inside it is carried over as is.
         */
        public final HttpHeader of(Map<String, String> map){
            if (map == null) {
                throw new NullPointerException("header");
            }
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                arrayMap.put(key, value);
            }
            return new HttpHeader(arrayMap);
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Static form of Companion.of, for Kotlin callers.
     */
    public static HttpHeader of(Map<String, String> map) {
        return Companion.of(map);
    }
}
