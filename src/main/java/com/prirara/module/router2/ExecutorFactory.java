/*
 * Supplies the executor for Router's async dispatch. invoke returns a new cached thread pool,
 * which creates threads as tasks arrive and reuses idle ones.
 */
package com.prirara.module.router2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ExecutorFactory extends Lambda implements Function0 {
    public static final ExecutorFactory INSTANCE;

    public ExecutorService create() {
        return Executors.newCachedThreadPool();
    }

    @Override
    public Object invoke() {
        ExecutorService executorService = create();
        return executorService;
    }

    static {
        INSTANCE = new ExecutorFactory();
    }

    ExecutorFactory() {
        super(0);
    }
}
