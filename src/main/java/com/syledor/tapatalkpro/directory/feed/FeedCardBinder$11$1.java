/*
 * Negative-button handler for the show-less dialog built by FeedCardBinder$11; it only dismisses
 * the dialog and leaves the card in place.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

final class FeedCardBinder$11$1 implements DialogInterface.OnClickListener {
	final FeedCardBinder$11 parent;

	FeedCardBinder$11$1(FeedCardBinder$11 feedCardBinder$11) {
		this.parent = feedCardBinder$11;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
