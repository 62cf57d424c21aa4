/*
 * Marker type passed to ShareLoader.loadSharedFiles; it declares no methods.
 */
package com.syledor.tapatalkpro.action;

public interface ShareListener {
}
