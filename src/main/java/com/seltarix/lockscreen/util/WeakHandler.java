/*
 * A Handler that forwards each message to a listener held only by weak reference, so the handler
 * does not keep the listener reachable. Once the listener has been collected, messages are dropped
 * without any call.
 */
package com.seltarix.lockscreen.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

	private WeakReference<MessageListener> listenerRef;

	public WeakHandler(MessageListener listener, Looper looper) {
		super(looper);
		listenerRef = new WeakReference<MessageListener>(listener);
	}

	public interface MessageListener {
		public void onMessage(Message msg);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (listenerRef == null) {
			return;
		}

		// The referent is read once into a local, so it cannot be cleared between the null check
		// and the call.
		MessageListener listener = listenerRef.get();
		if (listener == null) {
			return;
		}
		listener.onMessage(msg);
	}
}
