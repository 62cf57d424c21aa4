package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.FeedActionRequest;
import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Per-forum recommendations build a feed action request; the global card instead stores the hide
 * time and clears its cache.
 */
final class FeedCardBinder$4$2 implements DialogInterface.OnClickListener {
	final FeedCardBinder$4 parent;

	FeedCardBinder$4$2(FeedCardBinder$4 parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A null model also takes the else branch, as if it were global.
		if (this.parent.model != null && !"global".equals(this.parent.model.getForumID())) {
			FeedActionRequest request = new FeedActionRequest();
			request.setFeedId(this.parent.model.getFeedId());
			request.setActionType(2);
			Activity activity = this.parent.binder.activity;
			StringUtil.sendFeedAction();
		} else if (this.parent.binder.listener != null) {
			// Runs only when a listener exists, yet the listener is then used unconditionally
			// below.
			PreferenceUtil.getPreferences(this.parent.binder.activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
			FeedDataCache.clearCache(this.parent.binder.activity, FeedDataCache.getCacheKey(this.parent.binder.activity, "feedlist_recommend_forum_data_cache_key660"));
		}
		// Removes the card at the holder's current adapter position in every case.
		this.parent.binder.listener.onItemRemoved(this.parent.holder.getAdapterPosition());
	}
}
