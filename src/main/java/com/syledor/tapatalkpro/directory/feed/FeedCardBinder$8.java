package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;

/**
 * Same profile opening as the avatar, attached to the user name.
 */
final class FeedCardBinder$8 implements View.OnClickListener {
	final FeedCardBinder binder;
	final int finalAuid;

	FeedCardBinder$8(FeedCardBinder feed, int i) {
		this.binder = feed;
		this.finalAuid = i;
	}

	@Override
	public final void onClick(View view) {
		PublicProfilesActivity.openProfile(this.binder.activity, String.valueOf(this.finalAuid), "data_from_feed_card");
	}
}
