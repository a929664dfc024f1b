package com.prirara.module.sdk.request.impl;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.prirara.module.sdk.request.api.Headers2;

import java.util.Iterator;
import java.util.Map;

public class HttpHeaders implements Headers2 {
    /**
     * ArrayMap iterates in its own hash order, not insertion order, so nameAt and valueAt follow
     * that order.
     */
    private final SimpleArrayMap<String, String> map = new ArrayMap<>();

    private HttpHeaders(SimpleArrayMap<String, String> headers_) {
        this.map.putAll(headers_);
    }

    private HttpHeaders(Builder builder_) {
        this.map.putAll(builder_.map);
    }

    public int size() {
        return this.map.size();
    }

    /**
     * Position must be in 0..size()-1; nameAt(i) and valueAt(i) belong to the same header.
     */
    public String nameAt(int position_) {
        return this.map.keyAt(position_);
    }

    public String valueAt(int position_) {
        return this.map.valueAt(position_);
    }

    /**
     * Returns the live backing map, so writes through it change these headers.
     */
    @Override
    public SimpleArrayMap<String, String> getMap() {
        return this.map;
    }

    @Override
    public Headers2.Builder newBuilder() {
        return new Builder(this);
    }

    public int hashCode() {
        return this.map.hashCode();
    }

    /**
     * One "name: value" line per header, each ending in a newline; no headers gives an empty
     * string.
     */
    public String toString() {
        StringBuilder builder_ = new StringBuilder();
        int size_ = this.size();

        for(int i_ = 0; i_ < size_; ++i_) {
            builder_.append(this.nameAt(i_));
            builder_.append(": ");
            builder_.append(this.valueAt(i_));
            builder_.append("\n");
        }

        return builder_.toString();
    }

    /**
     * A null map is rejected up front; entries are copied, so later changes to the caller's map do
     * not reach the result.
     */
    public static Headers2 of(Map<String, String> headers_) {
        if(headers_ == null) {
            throw new NullPointerException("headers is null");
        }

        SimpleArrayMap<String, String> map_ = new ArrayMap<>();
        Iterator iterator_ = headers_.entrySet().iterator();

        while(iterator_.hasNext()) {
            Map.Entry<String, String> entry_ = (Map.Entry)iterator_.next();
            map_.put(entry_.getKey(), entry_.getValue());
        }

        return new HttpHeaders(map_);
    }

    public static final class Builder implements Headers2.Builder<Builder> {
        final SimpleArrayMap<String, String> map = new ArrayMap<>();

        public Builder() {
        }

        /**
         * Copies the entries, so editing this builder leaves the source headers unchanged.
         */
        public Builder(Headers2 headers2_) {
            this.map.putAll(headers2_.getMap());
        }

        public Headers2 build() {
            return new HttpHeaders(this);
        }
    }
}
