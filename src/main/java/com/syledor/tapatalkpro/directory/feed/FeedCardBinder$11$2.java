/*
 * Positive-button handler for the show-less dialog built by FeedCardBinder$11. It passes the
 * parent's binder, model and holder to FeedCardBinder.removeRecommendUserCard, which hides the
 * card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

final class FeedCardBinder$11$2 implements DialogInterface.OnClickListener {
	final FeedCardBinder$11 parent;

	FeedCardBinder$11$2(FeedCardBinder$11 parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeedCardBinder.removeRecommendUserCard(this.parent.binder, this.parent.model, this.parent.holder);
	}
}
