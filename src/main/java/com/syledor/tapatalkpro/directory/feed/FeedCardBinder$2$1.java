package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Cancel in the recommended-users more-action dialog; only dismisses.
 */
final class FeedCardBinder$2$1 implements DialogInterface.OnClickListener {
	final FeedCardBinder$2 parent;

	FeedCardBinder$2$1(FeedCardBinder$2 feedCardBinder$2) {
		this.parent = feedCardBinder$2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
