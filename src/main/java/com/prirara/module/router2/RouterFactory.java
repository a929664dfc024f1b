/*
 * Supplies the Router for Router.Companion: invoke builds a new Router through create each time it
 * is called.
 */
package com.prirara.module.router2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RouterFactory extends Lambda implements Function0 {
    public static final RouterFactory INSTANCE;

    public Router create() {
        return new Router(null);
    }

    @Override
    public Object invoke() {
        Router router = create();
        return router;
    }

    static {
        INSTANCE = new RouterFactory();
    }

    RouterFactory() {
        super(0);
    }
}
