package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

/**
 * Confirming removes the recommended-users card and its cache.
 */
final class FeedCardBinder$2$2 implements DialogInterface.OnClickListener {
	final FeedCardBinder$2 parent;

	FeedCardBinder$2$2(FeedCardBinder$2 parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedCardBinder.removeRecommendUserCard(this.parent.binder, this.parent.model, this.parent.holder);
	}
}
