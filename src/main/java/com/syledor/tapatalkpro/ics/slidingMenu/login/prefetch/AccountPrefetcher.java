package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

/**
 * Asks a forum about an account before the user signs in to it there; its answers go to a
 * {@link PrefetchCallback}.
 */
class AccountPrefetcher {
}
