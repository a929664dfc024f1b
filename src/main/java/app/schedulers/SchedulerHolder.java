/*
 * Lazily builds one shared holder of three schedulers, each taken from the plugin hook's
 * configuration or, when that returns null, created by the hook's factory method. The public
 * getters pass the stored scheduler through the matching Hooks method on each call, so a hook can
 * replace the result without touching the holder.
 */
package app.schedulers;

import app.Scheduler;
import app.internal.schedulers.SchedulerLifecycle;
import app.plugins.Hooks;
import app.plugins.Plugins;
import app.plugins.SchedulersHook;

import java.util.concurrent.atomic.AtomicReference;

public final class SchedulerHolder {
	private static final AtomicReference<SchedulerHolder> instance = new AtomicReference<SchedulerHolder>();

	private final Scheduler computation;
	private final Scheduler io;
	private final Scheduler newThread;

	/**
	 * Loops until a holder is published: a thread whose compareAndSet loses shuts its own new
	 * holder down and re-reads, so only the published holder's schedulers stay running.
	 */
	private static SchedulerHolder getInstance() {
		for (;;) {
			SchedulerHolder current = instance.get();
			if (current != null) {
				return current;
			}
			current = new SchedulerHolder();
			if (instance.compareAndSet(null, current)) {
				return current;
			}
			current.shutdown();
		}
	}

	private SchedulerHolder() {
		SchedulersHook config = Plugins.getInstance().getSchedulersHook();
		Scheduler c = config.getComputationScheduler();
		if (c != null) {
			computation = c;
		} else {
			computation = SchedulersHook.createComputationScheduler();
		}

		Scheduler i = config.getIoScheduler();
		if (i != null) {
			io = i;
		} else {
			io = SchedulersHook.createIoScheduler();
		}

		Scheduler n = config.getNewThreadScheduler();
		if (n != null) {
			newThread = n;
		} else {
			newThread = SchedulersHook.createNewThreadScheduler();
		}
	}

	public static Scheduler getNewThread() {
		return Hooks.onNewThreadScheduler(getInstance().newThread);
	}

	public static Scheduler getIo() {
		return Hooks.onIoScheduler(getInstance().io);
	}

	synchronized void shutdown() {
		if (computation instanceof SchedulerLifecycle) {
			((SchedulerLifecycle) computation).shutdown();
		}
		if (io instanceof SchedulerLifecycle) {
			((SchedulerLifecycle) io).shutdown();
		}
		if (newThread instanceof SchedulerLifecycle) {
			((SchedulerLifecycle) newThread).shutdown();
		}
	}
}
