/*
 * Action that Router returns when a provider or action lookup fails. It always runs inline and
 * reports its stored code and message, with null data and any.
 */
package com.prirara.module.router2;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class RouterActionError extends RouterAction {
    private int code;
    private String msg;

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public boolean isAsync(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return false;
    }

    /**
     * Builds a new result from the current fields on each call, so setCode or setMsg after
     * construction change later results.
     */
    @Override
    public RouterActionResult invoke(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        return (new RouterActionResult.Builder())
                .code(this.code)
                .msg(this.msg)
                .data((String) null)
                .any((Object) null)
                .build();
    }

    public RouterActionError(int code, String msg) {
        super();
        this.code = code;
        this.msg = msg;
    }
}
