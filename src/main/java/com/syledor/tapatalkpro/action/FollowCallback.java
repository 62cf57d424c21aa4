package com.syledor.tapatalkpro.action;

/**
 * The callback when response get
 */
public interface FollowCallback {
}
