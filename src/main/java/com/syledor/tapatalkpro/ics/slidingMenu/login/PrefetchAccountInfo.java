package com.syledor.tapatalkpro.ics.slidingMenu.login;

/**
 * What a forum tells about an account before the user signs in to it there.
 */
public class PrefetchAccountInfo {
}
