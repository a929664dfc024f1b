/*
 * Holds the payload of a request as a content type and either a text content or raw bytes, with
 * all values stored in a Builder.
 */
package com.prirara.adx.http;

public final class RequestBody2 {

  public static final Companion Companion = new Companion();

  public static final class Builder {

    private String contentType;
    private String content;
    /**
     * No method shown here sets this field, so getBytes returns null unless another code path
     * fills it.
     */
    private byte[] bytes;

    public final String getContentType() {
      return this.contentType;
    }

    public final String getContent() {
      return this.content;
    }

    public final byte[] getBytes() {
      return this.bytes;
    }

    public final Builder setContentType(String type) {
      this.contentType = type;
      return this;
    }

    public final Builder setContent(String body) {
      this.content = body;
      return this;
    }

    public final RequestBody2 build() {
      return new RequestBody2(this);
    }

  }

  public static final class Companion {

    private Companion() {
    }

  }

  /**
   * Kept by reference, so setters called on the builder after build also change what this body
   * returns.
   */
  private final Builder builder;

  private RequestBody2(Builder builder) {
    this.builder = builder;
  }

  public final String getContentType() {
    return builder.getContentType();
  }

  public final String getContent() {
    return builder.getContent();
  }

  public final byte[] getBytes() {
    return builder.getBytes();
  }


}
