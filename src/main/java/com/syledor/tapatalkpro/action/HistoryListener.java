/*
 * Marker type passed to HistoryLoader.loadHistory; it declares no methods.
 */
package com.syledor.tapatalkpro.action;

public interface HistoryListener {
}
