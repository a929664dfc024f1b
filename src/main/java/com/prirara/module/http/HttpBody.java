/*
 * Carries a request body: a caller fills a Builder with a content type and either a prebuilt
 * string or raw bytes, then build() wraps it. The HttpBody keeps a reference to the Builder
 * instead of copying its fields, so getType, getBody and getBytes read whatever the Builder holds
 * at call time. Nothing checks that any field was set, and an unset field comes back as null.
 */
package com.prirara.module.http;

/**
 * body 没做处理  必须构建好字符串然后传进来
 */
public final class HttpBody {

    /**
     * These are ready-made values for Builder.type. JSON names its charset and TEXT does not.
     */
    public static final String TEXT = "text/plain";
    public static final String JSON = "application/json; charset=utf-8";
    private final Builder builder;

    private HttpBody(Builder builder) {
        this.builder = builder;
    }

    public final String getType() {
        return builder.getType();
    }

    public final String getBody() {
        return builder.getBody();
    }

    public final byte[] getBytes(){
        return builder.getBytes();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Builder {
        private String type;
        private String body;
        private byte[] bytes;

        public final String getType() {
            return type;
        }

        public final void setType(String str) {
            type = str;
        }

        public final String getBody() {
            return body;
        }

        public final void setBody(String str) {
            body = str;
        }

        public final byte[] getBytes() {
            return bytes;
        }

        public final void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * The fluent methods reject null with a NullPointerException, while the plain setters
         * above accept null; both write the same field.
         */
        public final Builder type(String type) {
            if (type == null) {
                throw new NullPointerException("type");
            }
            this.type = type;
            return this;
        }

        public final Builder body(String body) {
            if (body == null) {
                throw new NullPointerException("body");
            }
            this.body = body;
            return this;
        }

        public final Builder bytes(byte[] bytes) {
            if (bytes == null) {
                throw new NullPointerException("bytes");
            }
            this.bytes = bytes;
            return this;
        }

        /**
         * build() passes this Builder itself, so bodies built from one Builder share its state,
         * and a later setBody or bytes call changes all of them.
         */
        public final HttpBody build() {
            return new HttpBody(this);
        }
    }
}
