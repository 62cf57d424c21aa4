/*
 * Both methods are empty defaults, so an implementer overrides only the event it needs and the
 * other does nothing.
 */
package com.syledor.tapatalkpro.view;

/**
 * Hears a view's own events: a key the view gets before the input method (the composer closes
 * its suggestions), or a refresh it asks for. A listener takes the ones it needs.
 */
public interface ActionListener {

    default void onKeyPreIme() {
    }

    default void onRefresh() {
    }
}
