package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;

/**
 * Opens the global user profile for the captured auid when the avatar is tapped.
 */
final class FeedCardBinder$7 implements View.OnClickListener {
	final FeedCardBinder binder;
	final int finalAuid;

	FeedCardBinder$7(FeedCardBinder feed, int i) {
		this.binder = feed;
		this.finalAuid = i;
	}

	@Override
	public final void onClick(View view) {
		PublicProfilesActivity.openProfile(this.binder.activity, String.valueOf(this.finalAuid), "data_from_feed_card");
	}
}
