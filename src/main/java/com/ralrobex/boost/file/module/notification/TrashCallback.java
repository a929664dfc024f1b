/*
 * Receives the outcome of a background junk-size scan.
 */
package com.ralrobex.boost.file.module.notification;

public interface TrashCallback {

	public void onNoJunk();

	public void onLargeJunk();

}
