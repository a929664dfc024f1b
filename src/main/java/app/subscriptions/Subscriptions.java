/*
 * Factories for a shared empty subscription, which always reports unsubscribed and ignores
 * unsubscribe, and for action-backed ActionSubscription instances.
 */
package app.subscriptions;

import app.Subscription;
import app.actions.Action;

public final class Subscriptions {
	private static final EmptySubscription empty = new EmptySubscription();

	public static Subscription getEmpty() {
		return empty;
	}

	public static Subscription create(Action action) {
		return ActionSubscription.create(action);
	}

	static final class EmptySubscription implements Subscription {
		@Override
		public boolean isUnsubscribed() {
			return true;
		}

		@Override
		public void unsubscribe() {
		}
	}
}
