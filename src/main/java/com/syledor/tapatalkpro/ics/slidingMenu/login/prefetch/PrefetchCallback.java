/*
 * Receives the outcome of an account prefetch: the fetched info on success, or a message on
 * failure.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

public abstract interface PrefetchCallback {
	public abstract void onAccountInfo(
			PrefetchAccountInfo info);

	public abstract void onFailure(String message);
}
