package com.common.mm.lib.boost.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Named executors of the boost library.
 */
public class ThreadPools {

    /**
     * One worker thread: tasks run one after the other in submit order.
     */
    public static ExecutorService newExecutor(String name) {
        return newExecutor(name, 1);
    }

    public static ExecutorService newExecutor(final String name, int threads) {
        return Executors.newFixedThreadPool(threads, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }
}
