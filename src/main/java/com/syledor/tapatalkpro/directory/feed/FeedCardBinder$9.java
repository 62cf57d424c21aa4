package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.FeedDataCache;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Confirms hiding a card: each type stores its close time and, for most types, clears its cache
 * and removes the card.
 */
final class FeedCardBinder$9 implements DialogInterface.OnClickListener {
	final FeedCardBinder binder;
	final String type;
	final String forumId;
	final int position;

	FeedCardBinder$9(FeedCardBinder feed, String str, int i, String str2) {
		this.binder = feed;
		this.type = str;
		this.position = i;
		this.forumId = str2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.type) {
			case "registration":
			case "confirm_email":
			case "confirm_profile":
				FeedCardBinder.closeConfirmCard(this.binder, this.type);
				return;
			case "recommend_forums":
				// Cache and preferences change only when a listener exists, so without one the
				// card stays and nothing is stored.
				if (this.binder.listener != null) {
					PreferenceUtil.getPreferences(this.binder.activity).edit().putLong("show_feed_recommend_forums_card", System.currentTimeMillis()).apply();
					FeedDataCache.clearCache(this.binder.activity, FeedDataCache.getCacheKey(this.binder.activity, "feedlist_recommend_forum_data_cache_key660"));
					this.binder.listener.onItemRemoved(this.position);
					return;
				}
				return;
			case "people":
				if (this.binder.listener != null) {
					// Without a forum id the plain key is used; with one, the id is added to both
					// the preference key and the cache key.
					PreferenceUtil.getPreferences(this.binder.activity).edit().putLong(StringUtil.isEmpty(this.forumId) ? "show_feed_recommend_user_card" : "show_feed_recommend_user_card" + this.forumId, System.currentTimeMillis()).apply();
					FeedDataCache.clearCache(this.binder.activity, StringUtil.isEmpty(this.forumId) ? FeedDataCache.getCacheKey(this.binder.activity, "feedlist_recommend_user_data_cache_key660") : FeedDataCache.getCacheKey(this.binder.activity, "feedlist_recommend_user_data_cache_key660", this.forumId));
					this.binder.listener.onItemRemoved(this.position);
					return;
				}
				return;
			case "subforum":
				if (this.binder.listener != null) {
					PreferenceUtil.getPreferences(this.binder.activity).edit().putLong("show_main_feed_subforum_card" + this.forumId, System.currentTimeMillis()).apply();
					// The arguments are in forum-id-first order, unlike the chat room key below.
					FeedDataCache.clearCache(this.binder.activity, FeedDataCache.getCacheKey(this.binder.activity, this.forumId, "feedlist_recommend_subforum_data_cache_key660"));
					this.binder.listener.onItemRemoved(this.position);
					return;
				}
				return;
			case "trend_tags":
				if (this.binder.listener != null) {
					PreferenceUtil.getPreferences(this.binder.activity).edit().putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
					FeedDataCache.clearCache(this.binder.activity, FeedDataCache.getCacheKey(this.binder.activity, "feedlist_google_trending_data_cache_key660"));
					this.binder.listener.onItemRemoved(this.position);
					return;
				}
				return;
			// Only records the time and notifies the listener; no cache is cleared and no item is
			// removed here.
			case "tell_friends_card":
				if (this.binder.listener != null) {
					PreferenceUtil.getPreferences(this.binder.activity).edit().putLong("show_tell_friends_card", System.currentTimeMillis()).apply();
					this.binder.listener.onAction("tell_friends_card");
					return;
				}
				return;
			case "chat_room":
				if (this.binder.listener != null) {
					PreferenceUtil.getPreferences(this.binder.activity).edit().putLong("show_forum_feed_chatroom_card" + this.forumId, System.currentTimeMillis()).apply();
					FeedDataCache.clearCache(this.binder.activity, FeedDataCache.getCacheKey(this.binder.activity, "feedlist_chatroom_data_cache_key660", this.forumId));
					this.binder.listener.onItemRemoved(this.position);
					return;
				}
				return;
			// The close time is written even when no listener is set.
			case "feedcard_welcome":
				if (this.binder.listener != null) {
					this.binder.listener.onAction("feedcard_welcome");
				}
				PreferenceUtil.getPreferences(this.binder.activity).edit().putLong("feed_welcomecard_close_time", System.currentTimeMillis()).apply();
				return;
			default:
				return;
		}
	}
}
