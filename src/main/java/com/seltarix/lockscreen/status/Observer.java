package com.seltarix.lockscreen.status;

/**
 * must use the <code>{@link StatusMonitor#addListeners(com.seltarix.lockscreen.status.Observer...)}</code> to add your listener to create
 * observer
 */
@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface Observer {
}
