/*
 * Collects child subscriptions and unsubscribes them all together, once. Changes happen under the
 * object's lock, while the volatile flag lets add and remove return early without locking. The set
 * is detached inside the lock but unsubscribed outside it, so child code never runs while the lock
 * is held.
 */
package app.subscriptions;

import app.Subscription;
import app.exceptions.Exceptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CompositeSubscription implements Subscription {

	private Set<Subscription> subscriptions;
	private volatile boolean unsubscribed;

	@Override
	public boolean isUnsubscribed() {
		return unsubscribed;
	}

	/**
	 * A child added after or during unsubscribe is unsubscribed at once instead of stored; one
	 * that is already unsubscribed is ignored. The set is created only on the first add, with room
	 * for 4.
	 */
	public void add(final Subscription s) {
		if (s.isUnsubscribed()) {
			return;
		}
		if (!unsubscribed) {
			synchronized (this) {
				if (!unsubscribed) {
					if (subscriptions == null) {
						subscriptions = new HashSet<Subscription>(4);
					}
					subscriptions.add(s);
					return;
				}
			}
		}
		s.unsubscribe();
	}

	/**
	 * Removing a child also unsubscribes it, but only when it was really in the set, so an unknown
	 * child is left alone.
	 */
	public void remove(final Subscription s) {
		if (unsubscribed) {
			return;
		}

		boolean unsubscribe = false;
		synchronized (this) {
			if (unsubscribed || subscriptions == null) {
				return;
			}
			unsubscribe = subscriptions.remove(s);
		}
		if (unsubscribe) {
			s.unsubscribe();
		}
	}

	@Override
	public void unsubscribe() {
		if (!unsubscribed) {
			Set<Subscription> unsubscribe = null;
			synchronized (this) {
				if (unsubscribed) {
					return;
				}
				unsubscribed = true;
				unsubscribe = subscriptions;
				subscriptions = null;
			}
			unsubscribeAll(unsubscribe);
		}
	}

	/** Unsubscribes every subscription in the collection and passes any errors thrown on together. */
	private static void unsubscribeAll(Collection<Subscription> collection){
		if (collection == null) {
			return;
		}

		List<Throwable> es = null;
		for (Subscription subscription : collection) {
			try {
				subscription.unsubscribe();
			}
			catch (Throwable t) {
				if (es == null) {
					es = new ArrayList<Throwable>();
				}
				es.add(t);
			}
		}
		// Errors are only collected inside the loop, so every child is tried before any of them
		// reach Exceptions.throwIfAny.
		Exceptions.throwIfAny(es);
	}
}
