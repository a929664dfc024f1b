package com.prirara.module.sdk.request.impl;

/**
 * Immutable-looking body that reads straight through to its builder, so setter calls on that
 * builder after build() still change this body.
 */
public final class RequestBody2 {

    private Builder builder;

    private RequestBody2(Builder builder_) {
        this.builder = builder_;
    }

    public String getText() {
        return builder.contentType;
    }

    /**
     * Returns the builder's array as is; changes to it show up in the request.
     */
    public byte[] getBytes() {
        return builder.content;
    }

    public static final class Builder {

        private String contentType, mediaType;
        private byte[] content;

        public Builder setMediaType(String mediaType_) {
            this.mediaType = mediaType_;
            return this;
        }

        public Builder setContentType(String contentType_) {
            this.contentType = contentType_;
            return this;
        }

        public Builder setContent(byte[] content_) {
            this.content = content_;
            return this;
        }

        public RequestBody2 build() {
            return new RequestBody2(this);
        }
    }
}
