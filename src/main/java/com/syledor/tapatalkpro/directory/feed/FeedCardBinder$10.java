package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Cancel button of the close dialog; the dialog closes by itself with no extra action.
 */
final class FeedCardBinder$10 implements DialogInterface.OnClickListener {
	final FeedCardBinder binder;

	FeedCardBinder$10(FeedCardBinder feed) {
		this.binder = feed;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
