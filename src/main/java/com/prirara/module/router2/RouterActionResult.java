/*
 * Outcome of an action that can only be filled from a Builder and has only getters. The
 * constructor copies the builder's four fields once, so later builder changes do not reach a built
 * result. Fields left unset stay at code 0, which equals RouterCode.SUCCESS, and null.
 */
package com.prirara.module.router2;

import kotlin.jvm.internal.Intrinsics;

public final class RouterActionResult {
    private int code;
    private String message;
    private Object any;
    private String data;

    /**
     * Leaves out any. For example, code 3, null data and message "No action found -> x" print as
     * "code = 3, data = null, message = No action found -> x".
     */
    @Override
    public String toString() {
        return "code = " + code + ", data = " + data + ", message = " + message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final Object getAny() {
        return any;
    }

    public final String getData() {
        return data;
    }

    public RouterActionResult(Builder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        this.code = builder.getCode$magic_router_release();
        this.message = builder.getMsg$magic_router_release();
        this.any = builder.getAny$magic_router_release();
        this.data = builder.getData$magic_router_release();
    }

    /**
     * Each setter returns the same builder for chaining; build can be called many times, and each
     * call makes a separate result.
     */
    public static final class Builder {

        private int code;
        private String msg;
        private Object any;
        private String data;

        public final int getCode$magic_router_release() {
            return code;
        }

        public final String getMsg$magic_router_release() {
            return msg;
        }

        public final Object getAny$magic_router_release() {
            return any;
        }

        public final String getData$magic_router_release() {
            return data;
        }

        public final Builder code(int code) {
            this.code = code;
            return this;
        }

        public final Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public final Builder data(String data) {
            this.data = data;
            return this;
        }

        public final Builder any(Object any) {
            this.any = any;
            return this;
        }

        public final RouterActionResult build() {
            return new RouterActionResult(this);
        }
    }
}
