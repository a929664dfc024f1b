/*
 * Holds a router call's outcome either as values set directly or, in async mode (the default), as
 * a pending Future of RouterActionResult that the getters block on. The async flag chooses the
 * source. While it is true, the code, data, message and any fields are ignored and results come
 * from the future, falling back to -1, null and "No Message" when there is no future or it yields
 * null. Once it is set false, the stored fields are returned as set. Failures while waiting are
 * rethrown unchanged through sneakyThrow, except in getAny, which declares them.
 */
package com.prirara.module.router2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 响应数据。
 */
public final class RouterResponse {
    /**
     * Starts true, so a new response reports -1 until a future is attached with the
     * release-suffixed setter or async is switched off.
     */
    private boolean async = true;
    private int code;
    private String data;
    private Object any;
    private String message = "";

    private Future<RouterActionResult> future;

    public final boolean isAsync() {
        return async;
    }

    public final void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Set the code of {@link #getCode()}.
     */
    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * In async mode, waits for the future and returns its code, or -1 without a result.
     */
    public final int getCode() {
        // Each getter calls future.get() again; a completed future keeps returning the same
        // result, so only the first call can block.
        if (async) {
            if (future != null) {
                RouterActionResult result = null;
                try {
                    result = future.get();
                } catch (Throwable e) {
                    // InterruptedException and ExecutionException leave here unwrapped, even
                    // though the method declares no checked exceptions.
                    throw sneakyThrow(e);
                }

                if (result != null) {
                    return result.getCode();
                }
            }
            return -1;
        }

        return code;
    }

    /**
     * Set message of {@link #getMessage()}.
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        if (async) {
            if (future != null) {
                RouterActionResult result = null;
                try {
                    result = future.get();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }

                if (result != null) {
                    String msg = result.getMessage();
                    if (msg != null) {
                        return msg;
                    }
                }
            }
            // This fallback covers a missing future, a null result and a result whose message is
            // null.
            return "No Message";
        }
        return message;
    }

    /**
     * Set data {@link #getData()}
     */
    public final void setData(String data) {
        this.data = data;
    }

    /**
     * The data corresponding to the {@link RouterResponse#getCode()} status may be empty.
     */
    public final String getData() {
        if (async) {
            if (future != null) {
                RouterActionResult result = null;
                try {
                    result = future.get();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }

                if (result != null) {
                    return result.getData();
                }
            }
            // Null both when no future is attached and when the future's result is null.
            return null;
        }

        return data;
    }

    public final void setAny(Object any) {
        this.any = any;
    }

    /**
     * Unlike the other getters, this one lets the future's checked exceptions surface through its
     * throws clause.
     */
    public final Object getAny() throws InterruptedException, ExecutionException {
        if (async) {
            if (future != null) {
                RouterActionResult result = future.get();

                if (result != null) {
                    return result.getAny();
                }
            }
            return null;
        }
        return any;
    }

    public final Future<RouterActionResult> getFuture$magic_router_release() {
        return future;
    }

    public final void setFuture$magic_router_release(Future<RouterActionResult> future) {
        this.future = future;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("code = ");
        // Because toString calls the getters, it blocks in async mode until the future completes
        // and can throw what the future throws.
        builder.append(getCode());

        builder.append(", data = ");
        builder.append(getData());

        builder.append(", mssage = ");
        builder.append(getMessage());

        builder.append(", isAsync = ");
        builder.append(async);

        return builder.toString();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is. T is inferred as
        // RuntimeException at call sites, so callers need no throws clause, and the return type
        // lets them write throw sneakyThrow(e) to end a branch.
        throw (T) thrown;
    }
}
