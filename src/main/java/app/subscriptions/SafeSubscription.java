/*
 * Delegates both methods to a SubscriptionHolder created with the object, exposing it only as a
 * Subscription.
 */
package app.subscriptions;

import app.Subscription;
import app.internal.subscriptions.SubscriptionHolder;

public final class SafeSubscription implements Subscription {

	final SubscriptionHolder subscription = new SubscriptionHolder();

	@Override
	public boolean isUnsubscribed() {
		return subscription.isUnsubscribed();
	}

	@Override
	public void unsubscribe() {
		subscription.unsubscribe();
	}
}
