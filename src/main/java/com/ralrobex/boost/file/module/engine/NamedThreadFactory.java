/*
 * Makes threads named tag, pool number, "-thread-" and thread number. The first factory built with
 * "scan" yields "scan1-thread-1", then "scan1-thread-2". The pool counter is static and shared by
 * all factories; the thread counter belongs to each factory.
 */
package com.ralrobex.boost.file.module.engine;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

	public static final Companion INSTANCE_HOLDER = new Companion();

	private static final AtomicInteger poolNumber = new AtomicInteger(1);
	private final ThreadGroup group;
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final String namePrefix;

	public NamedThreadFactory(String tag) {
		// Uses the security manager's thread group when one is installed, else the current
		// thread's group.
		SecurityManager securityManager = System.getSecurityManager();
		ThreadGroup threadGroup;
		if (securityManager != null) {
			threadGroup = securityManager.getThreadGroup();
		} else {
			Thread currentThread = Thread.currentThread();
			threadGroup = currentThread.getThreadGroup();
		}

		this.group = threadGroup;
		this.namePrefix = tag + poolNumber.getAndIncrement() + "-thread-";
	}

	@Override
	public Thread newThread(Runnable r) {
		// A stack size of 0 makes Thread ignore that parameter.
		Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
		// New threads inherit daemon status and priority from their creator, so both are reset:
		// non-daemon and priority 5.
		if (t.isDaemon()) {
			t.setDaemon(false);
		}

		if (t.getPriority() != 5) {
			t.setPriority(5);
		}

		return t;
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
