/*
 * Wraps an action so unsubscribing runs it at most once, by swapping the reference to a shared
 * no-op sentinel that also marks the unsubscribed state.
 */
package app.subscriptions;

import app.Subscription;
import app.actions.Action;

import java.util.concurrent.atomic.AtomicReference;

public final class ActionSubscription implements Subscription {

	static final Action unsubscribed = new Action() {
		@Override
		public void call() {
		}
	};

	final AtomicReference<Action> action;

	public ActionSubscription() {
		action = new AtomicReference<Action>();
	}

	private ActionSubscription(Action initial) {
		action = new AtomicReference<Action>(initial);
	}

	public static ActionSubscription create(Action action) {
		return new ActionSubscription(action);
	}

	@Override
	public boolean isUnsubscribed() {
		return action.get() == unsubscribed;
	}

	@Override
	public void unsubscribe() {
		Action current = action.get();
		if (current != unsubscribed) {
			// The first get only lets callers skip the swap once unsubscribed; getAndSet decides
			// which caller gets the earlier action, and a null one from the no-argument
			// constructor runs nothing.
			current = action.getAndSet(unsubscribed);
			if (current != null && current != unsubscribed) {
				current.call();
			}
		}
	}
}
