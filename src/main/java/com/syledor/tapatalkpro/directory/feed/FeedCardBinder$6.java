package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

/**
 * Close icon of a promo card; the position is read at click time, so earlier removals do not shift
 * it.
 */
final class FeedCardBinder$6 implements View.OnClickListener {
	final FeedCardBinder binder;
	final String type;
	final ProfileConfirmHolder holder;

	FeedCardBinder$6(FeedCardBinder feed, String str, ProfileConfirmHolder profileConfirmHolder) {
		this.binder = feed;
		this.type = str;
		this.holder = profileConfirmHolder;
	}

	@Override
	public final void onClick(View v) {
		FeedCardBinder.showCloseDialog(this.binder, this.type, this.holder.getAdapterPosition(), null);
	}
}
