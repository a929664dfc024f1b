/*
 * Describes one outgoing HTTP request: a mutable Builder collects url, method, body, tag and
 * headers, and build turns it into a Request2. The built request keeps a reference to its builder
 * and reads url, method, body and tag from it on each call, while headers are copied once at
 * construction. Changing the builder after build therefore changes those four values of the
 * request, but not its headers.
 */
package com.prirara.adx.http;

public final class Request2 {

  public static final class Builder {

    private String url;
    private String method = "GET";
    private RequestBody2 body;
    private Object tag;
    private com.prirara.adx.http.Headers2.Builder headers = new com.prirara.adx.http.Headers2.Builder();


    public final String getUrl() {
      return this.url;
    }

    public final String getMethod() {
      return this.method;
    }

    public final RequestBody2 getBody() {
      return this.body;
    }

    public final Object getTag() {
      return this.tag;
    }

    public final com.prirara.adx.http.Headers2.Builder getHeaders() {
      return this.headers;
    }

    public final Builder setUrl(String url) {
      this.url = url;
      return this;
    }

    /**
     * Replaces any headers gathered so far with a copy of the given headers, so later edits here
     * do not reach that Headers2.
     */
    public final Builder setHeaders(Headers2 header) {
      this.headers = header.toBuilder();
      return this;
    }

    public final Builder get() {
      return setMethodAndBody("GET", null);
    }

    public final Builder post(RequestBody2 body) {
      return setMethodAndBody("POST", body);
    }

    /**
     * get passes a null body, so switching back to GET discards any body set by post.
     */
    private final Builder setMethodAndBody(String method, RequestBody2 body) {
      this.method = method;
      this.body = body;
      return this;
    }

    public final Builder setTag(Object tag) {
      this.tag = tag;
      return this;
    }

    /**
     * A null or empty url fails here, so every Request2 starts with a non-empty url.
     */
    public final Request2 build() {
      if (!(url == null || url.length() == 0)) {
        return new Request2(this);
      }
      throw new IllegalStateException("url is null");
    }

    public Builder() {


    }

  }


  private final Builder builder;

  /**
   * Reads the builder again, so this still throws if the builder's url was cleared after build.
   */
  public final String getUrl() {
    String url = builder.getUrl();
    if (url != null && url.length() != 0) {
      return builder.getUrl();
    }
    throw new NullPointerException("url is null");
  }

  public final String getMethod() {
    return builder.getMethod();
  }

  private final com.prirara.adx.http.Headers2 headers;

  public final com.prirara.adx.http.Headers2 getHeaders() {
    return this.headers;
  }

  public final RequestBody2 getBody() {
    return builder.getBody();
  }

  public final Object getTag() {
    // A missing tag is reported as an empty string, never as null.
    return builder.getTag() == null ? "" : builder.getTag();
  }

  @Override
  public String toString() {
    return "INetworkRequest{method=" + getMethod() + ", url=" + getUrl() + ", tag=" + getTag() + '}';
  }

  private Request2(Builder builder) {
    this.builder = builder;
    // Headers are built once here, so header edits on the builder after this point are not seen.
    this.headers = builder.getHeaders().build();
  }

}
