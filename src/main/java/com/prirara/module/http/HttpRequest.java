/*
 * Describes one HTTP call. Builder gathers the url, method, body, tag, timeout and header edits,
 * and build() checks the url before creating an HttpRequest. The request keeps a reference to its
 * Builder for url, method, body, tag and timeout, so these read the Builder's current values.
 * Headers, however, are built once in the constructor. The method defaults to GET with no body,
 * and the verb methods set method and body together so the last verb call decides both.
 */
package com.prirara.module.http;

/**
 * 请求对象
 */
public final class HttpRequest {
    private final Builder builder;
    private final HttpHeader header;

    private HttpRequest(Builder builder) {
        this.builder = builder;
        // Headers are fixed here. HttpHeader.Builder.build copies the map, so addHeader or
        // removeHeader calls made on the same Builder after build() do not change this request's
        // header().
        this.header = this.builder.getBuilder$magic_http_release().build();
    }

    public final String url() {
        // The url is checked again on every read because the Builder's field can be changed
        // through setUrl$magic_http_release after build(). Null or empty throws a
        // NullPointerException here, whereas build() throws an IllegalStateException for the same
        // case.
        String url = builder.getUrl$magic_http_release();
        try {
            CharSequence charSequence = url;
            boolean z = true;
            if (charSequence != null) {
                if (!(charSequence.length() == 0)) {
                    z = false;
                }
            }
            if (z) {
                throw new NullPointerException("url is null");
            } else {
                return url;
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    public final String method() {
        return builder.getMethod$magic_http_release();
    }

    /**
     * Looks the name up in the header set copied at construction, and returns null when the name
     * is absent.
     */
    public final String header(String name) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        return header.get(name);
    }

    public final HttpHeader header() {
        return header;
    }

    /**
     * The result is null for GET, for HEAD and for a Builder on which no body-taking verb was
     * called.
     */
    public final HttpBody body() {
        return builder.getBody$magic_http_release();
    }

    public final Object tag() {
        // A request built without tag() reports an empty string instead of null, so toString and
        // callers never receive null.
        if (builder.getTag$magic_http_release() == null) {
            return "";
        }
        Object tag = builder.getTag$magic_http_release();
        return tag;
    }

    /**
     * This class places no unit or range on the value; it is zero when timeout() was never called.
     */
    public final int timeout() {
        return builder.getTimeout$magic_http_release();
    }

    @Override
    public String toString() {
        // This calls url(), so toString throws as well if the Builder's url was later set to null
        // or empty.
        return "INetworkRequest{method=" + method() + ", url=" + url() + ", tag=" + tag() + '}';
    }

    public static final class Builder {
        private String url;
        /**
         * A new Builder means GET with no body until a verb method is called.
         */
        private String method = "GET";
        private HttpBody body;
        private Object tag;
        private int timeout;
        private HttpHeader.Builder headerBuilder = new HttpHeader.Builder();

        public final String getUrl$magic_http_release() {
            return url;
        }

        public final void setUrl$magic_http_release(String str) {
            url = str;
        }

        public final String getMethod$magic_http_release() {
            return method;
        }

        public final void setMethod$magic_http_release(String str) {
            if (str == null) {
                throw new NullPointerException("<set-?>");
            }
            method = str;
        }

        public final HttpBody getBody$magic_http_release() {
            return body;
        }

        public final void setBody$magic_http_release(HttpBody httpBody) {
            body = httpBody;
        }

        public final Object getTag$magic_http_release() {
            return tag;
        }

        public final void setTag$magic_http_release(Object obj) {
            tag = obj;
        }

        public final int getTimeout$magic_http_release() {
            return timeout;
        }

        public final void setTimeout$magic_http_release(int i) {
            timeout = i;
        }

        public final HttpHeader.Builder getBuilder$magic_http_release() {
            return headerBuilder;
        }

        public final void setBuilder$magic_http_release(HttpHeader.Builder builder) {
            if (builder == null) {
                throw new NullPointerException("<set-?>");
            }
            headerBuilder = builder;
        }

        public final Builder url(String url) {
            if (url == null) {
                throw new NullPointerException("url");
            }
            this.url = url;
            return this;
        }

        public final Builder addHeader(String key, String value) {
            if (key == null) {
                throw new NullPointerException("key");
            }
            if (value == null) {
                throw new NullPointerException("value");
            }
            headerBuilder.add(key, value);
            return this;
        }

        public final Builder removeHeader(String key) {
            if (key == null) {
                throw new NullPointerException("key");
            }
            headerBuilder.remove(key);
            return this;
        }

        /**
         * Replaces the whole pending header set with a copy of the given one, discarding earlier
         * addHeader(key, value) calls. Calls to addHeader(key, value) made after this one add onto
         * the copy.
         */
        public final Builder addHeader(HttpHeader header) {
            if (header == null) {
                throw new NullPointerException("header");
            }
            headerBuilder = header.newBuilder();
            return this;
        }

        /**
         * GET and HEAD clear any body set by an earlier post, put, delete or patch call.
         */
        public final Builder get() {
            return setMethodAndBody("GET", null);
        }

        public final Builder head() {
            return setMethodAndBody("HEAD", null);
        }

        /**
         * The body-taking verbs, DELETE included, require a non-null body. A later verb call
         * overwrites both method and body, so, for example, post(b) followed by get() sends a GET
         * with no body.
         */
        public final Builder post(HttpBody body) {
            if (body == null) {
                throw new NullPointerException("body");
            }
            return setMethodAndBody("POST", body);
        }

        public final Builder delete(HttpBody body) {
            if (body == null) {
                throw new NullPointerException("body");
            }
            return setMethodAndBody("DELETE", body);
        }

        public final Builder put(HttpBody body) {
            if (body == null) {
                throw new NullPointerException("body");
            }
            return setMethodAndBody("PUT", body);
        }

        public final Builder patch(HttpBody body) {
            if (body == null) {
                throw new NullPointerException("body");
            }
            return setMethodAndBody("PATCH", body);
        }

        private final Builder setMethodAndBody(String method, HttpBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public final Builder tag(Object tag) {
            if (tag == null) {
                throw new NullPointerException("tag");
            }
            this.tag = tag;
            return this;
        }

        /**
         * Any int is stored as given, including zero or a negative value.
         */
        public final Builder timeout(int time) {
            timeout = time;
            return this;
        }

        /**
         * The url(String) setter only rejects null. An empty url therefore passes there and is
         * caught here; for example, url("").build() throws an IllegalStateException.
         */
        public final HttpRequest build() {
            try {
                CharSequence charSequence = url;
                boolean z = true;
                if (charSequence != null) {
                    if (!(charSequence.length() == 0)) {
                        z = false;
                    }
                }
                if (z) {
                    throw new IllegalStateException("url is null");
                } else {
                    return new HttpRequest(this);
                }
            } catch (Throwable th) {
                throw th;
            }
        }
    }

}
