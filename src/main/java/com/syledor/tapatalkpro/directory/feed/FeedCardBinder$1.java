package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Opens the first forum returned by the lookup; an empty result does nothing.
 */
final class FeedCardBinder$1 implements OnForumsLoaded {
	final FeedCardBinder binder;

	FeedCardBinder$1(FeedCardBinder feed) {
		this.binder = feed;
	}

	@Override
	public final void onForumsLoaded(ArrayList<TapatalkForum> forumDataList) {
		if (forumDataList.size() > 0) {
			forumDataList.get(0).openTapatalkForum(binder.activity);
		}
	}
}
