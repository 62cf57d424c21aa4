/*
 * A PrefetchCallback whose two methods have empty bodies, so prefetched account info and failure
 * messages are both discarded.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

final class EmptyPrefetchCallback implements PrefetchCallback {

	final AccountPrefetcher prefetcher;

	EmptyPrefetchCallback(AccountPrefetcher prefetcher) {
		this.prefetcher = prefetcher;
	}

	@Override
	public final void onAccountInfo(PrefetchAccountInfo info) {
	}

	@Override
	public final void onFailure(String message) {
	}
}
