package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Cancel in the recommended-forums close dialog; only dismisses.
 */
final class FeedCardBinder$4$1 implements DialogInterface.OnClickListener {
	final FeedCardBinder$4 parent;

	FeedCardBinder$4$1(FeedCardBinder$4 feedCardBinder$4) {
		this.parent = feedCardBinder$4;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
