package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.ResponseCallback;

/**
 * Holds the loader it was created for; a success result is ignored.
 */
final class UserProfileLoader$1 extends ResponseCallback {
	final UserProfileLoader loader;

	UserProfileLoader$1(UserProfileLoader userProfileloader) {
		super();
		loader = userProfileloader;
	}

	@Override
	public final void onSuccess(Object obj) {
	}
}
