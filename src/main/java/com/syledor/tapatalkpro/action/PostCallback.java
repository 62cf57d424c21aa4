package com.syledor.tapatalkpro.action;

/**
 * The callback when response for the POST Http Request get
 */
public interface PostCallback {
}
