package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.FollowCallback;

/**
 * Follow callback that does nothing with the result.
 */
final class FeedCardBinder$3$1 implements FollowCallback {
	final FeedCardBinder$3 parent;

	FeedCardBinder$3$1(FeedCardBinder$3 feedCardBinder$3) {
		this.parent = feedCardBinder$3;
	}
}
