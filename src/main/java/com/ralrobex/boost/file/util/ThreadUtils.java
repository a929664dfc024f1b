/*
 * Creates single-thread executors whose threads have readable names built from a prefix. Each
 * NamedThreadFactory numbers its own threads, and a counter shared by all factories numbers the
 * factories themselves. Every thread is created as a normal-priority, non-daemon thread.
 */
package com.ralrobex.boost.file.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程 util
 */
public class ThreadUtils {

    public static ExecutorService newSingleThreadExecutor(final String prefix) {
        return Executors.newSingleThreadExecutor(newNamedThreadFactory(prefix));
    }

    public static ThreadFactory newNamedThreadFactory(final String prefix) {
        return new NamedThreadFactory(prefix);
    }

    private static class NamedThreadFactory implements ThreadFactory {

        /**
         * Shared by every factory instance. With prefix "io", the first factory names its threads
         * "io1-thread-1", "io1-thread-2", and so on; the next factory starts with "io2-thread-1".
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final ThreadGroup group;

        NamedThreadFactory(final String prefix) {
            final SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that created the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            namePrefix = prefix + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(final Runnable r) {
            // A stack size of 0 lets the virtual machine choose its default.
            final Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from their creator, so both are reset
            // here. Because the threads are non-daemon, the executor must be shut down or it keeps
            // the process alive.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
