/*
 * Marker type for suggestion receivers; SuggestionLoader branches on its subtype.
 */
package com.syledor.tapatalkpro.action;

public interface SuggestionCallback {
}
