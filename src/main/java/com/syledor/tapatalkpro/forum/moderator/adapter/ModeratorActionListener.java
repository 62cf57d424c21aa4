/*
 * Single callback, called after a moderator login succeeds.
 */
package com.syledor.tapatalkpro.forum.moderator.adapter;

/**
 * Told when the moderator login that a moderator action asked for has succeeded, so the action
 * can be sent again.
 */
public interface ModeratorActionListener {
    void onLoginSuccess();
}
