/*
 * Describes one router call: a provider name, an action name, string key-value data and an
 * expected result type, all set through Builder. build reads the builder's values at the moment it
 * is called.
 */
package com.prirara.module.router2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class RouterRequest {
    private String provider;
    private String action;
    private HashMap<String, String> data;
    private Class<?> type;

    public final String getProvider() {
        return provider;
    }

    public final String getAction() {
        return action;
    }

    public final HashMap<String, String> getData() {
        return data;
    }

    public final Class<?> getType() {
        return type;
    }

    private RouterRequest(Builder builder) {
        this.provider = builder.getProvider();
        this.action = builder.getAction();
        // The data map is shared with the builder, not copied, so data calls made on the builder
        // after build also show up in requests already built.
        this.data = builder.getData();
        this.type = builder.getType();
    }

    public RouterRequest(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    public static final class Builder {
        private String provider;
        private String action;
        /**
         * Defaults to an empty map and String.class. Provider and action stay null until set, and
         * a null provider makes Router return code 2 unless a provider was registered under null.
         */
        private HashMap<String, String> data = new HashMap();
        private Class<?> type = String.class;

        public final String getProvider() {
            return this.provider;
        }

        public final String getAction() {
            return this.action;
        }

        public final HashMap<String, String> getData() {
            return this.data;
        }

        public final Class<?> getType() {
            return this.type;
        }

        public final Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public final Builder action(String action) {
            this.action = action;
            return this;
        }

        public final Builder type(Class<?> type) {
            this.type = type;
            return this;
        }

        /**
         * A repeated key replaces its earlier value.
         */
        public final Builder data(String key, String value) {
            this.data.put(key, value);
            return this;
        }

        public final RouterRequest build() {
            return new RouterRequest(this);
        }
    }
}
