/*
 * Turns the token field's added and removed events into user events, so an implementer overrides
 * only onUserAdded and onUserRemoved. Every method has a default that is empty or forwards, so a
 * listener that overrides nothing ignores both events.
 */
package com.syledor.tapatalkpro.activity.forum.autocompleteview;

import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Told when a recipient is added to or removed from a recipient field. A listener takes either
 * the token names of the field or the user names of the composer; the token events reach the
 * user ones.
 */
public interface RecipientListener extends TokenCompleteTextView.TokenListener<Object> {

    @Override
    default void onTokenAdded(Object token) {
        onUserAdded(token);
    }

    @Override
    default void onTokenRemoved(Object token) {
        onUserRemoved(token);
    }

    default void onUserAdded(Object user) {
    }

    default void onUserRemoved(Object user) {
    }
}
