package com.syledor.tapatalkpro.action;

/**
 * Marker supertype for action callbacks; it declares no methods.
 */
public interface ActionCallback2 {
}
