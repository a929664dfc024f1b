/*
 * Supplies the Router for Router.Companion: invoke builds a new Router through create each time it
 * is called.
 */
package com.prirara.module.router2;

import c.d.a.a_2;
import app.reflect.internal.j;

final class RouterFactory extends j implements a_2 {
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
