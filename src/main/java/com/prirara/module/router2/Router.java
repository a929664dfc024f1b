/*
 * Sends a request to an action registered under a provider name and an action name, and runs it
 * either on the caller's thread or on a shared pool. resolveAction never returns null: a missing
 * provider or action becomes a RouterActionError with code 2 or 3. route asks the action whether
 * it is asynchronous. The response then holds either the copied result fields or a Future that
 * yields a RouterActionResult. The single Router and the executor both come from Companion.
 */
package com.prirara.module.router2;

import android.content.Context;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public final class Router {
    public static final Companion Companion = new Companion(null);

    /**
     * Registering again under the same name replaces the earlier provider.
     */
    public final void registerProvider(String name, RouterProvider provider) {
        providers.put(name, provider);
    }

    public final RouterResponse route(Context context, RouterRequest request) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(request, "request");
        RouterResponse response = new RouterResponse();
        Callable callable;
        RouterActionResult result;
        RouterAction action = resolveAction(request);
        // isAsync gets the same context and request that invoke will later get, so an action can
        // choose per request.
        response.setAsync(action.isAsync(context, request));
        if (response.isAsync()) {
            // On an async response, code, data, message and any stay unset; the caller reads them
            // from the future's RouterActionResult.
            callable = new AsyncInvoker(context, action, request);
            response.setFuture$magic_router_release(Router.Companion.getExecutorService().submit(callable));
        } else {
            result = action.invoke(context, request);
            response.setCode(result.getCode());
            response.setData(result.getData());
            response.setMessage(result.getMessage());
            response.setAny(result.getAny());
        }
        return response;
    }

    private final HashMap<String, RouterProvider> providers;

    private Router() {
        this.providers = new HashMap();
    }

    public Router(DefaultConstructorMarker marker) {
        this();
    }

    private final RouterAction resolveAction(RouterRequest request) {
        RouterProvider provider = (RouterProvider) this.providers.get(request.getProvider());
        if (provider != null) {
            RouterProvider p = provider;
            RouterAction action = p.findAction(request.getAction());
            // If the provider is registered but action "x" is unknown, the result is code 3 with
            // message "No action found -> x".
            return action != null ? action : new RouterActionError(3, "No action found -> " + request.getAction());
        } else {
            return new RouterActionError(2, "Not register provider -> " + request.getProvider());
        }
    }

    /**
     * Callable whose call runs the action on a pool thread and returns its RouterActionResult; it
     * holds the context and request until the task runs.
     */
    private final class AsyncInvoker implements Callable {
        private final Context context;
        private final RouterAction action;
        private final RouterRequest request;

        public RouterActionResult invokeAction() {
            return action.invoke(context, request);
        }

        @Override
        public Object call() {
            RouterActionResult result = invokeAction();
            return result;
        }

        public AsyncInvoker(Context context, RouterAction action, RouterRequest request) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(action, "action");
            Intrinsics.checkParameterIsNotNull(request, "request");
            this.context = context;
            this.action = action;
            this.request = request;
        }
    }

    public static final class Companion {
        /**
         * The Router comes from RouterFactory and the executor from ExecutorFactory, and both are
         * read through getValue() on the Lazy that LazyKt.lazy returns.
         */
        private static final Lazy instance = LazyKt.lazy((Function0) RouterFactory.INSTANCE);
        private static final Lazy executorService = LazyKt.lazy((Function0) ExecutorFactory.INSTANCE);

        private final ExecutorService getExecutorService() {
            return (ExecutorService) executorService.getValue();
        }

        public final Router getInstance() {
            return (Router) instance.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
