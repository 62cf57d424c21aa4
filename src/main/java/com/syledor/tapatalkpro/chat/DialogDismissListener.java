/*
 * Callback run by ChatMessageActionsDialog just before it deletes or recalls a message.
 */
package com.syledor.tapatalkpro.chat;

interface DialogDismissListener {
	public void onDismiss();
}
