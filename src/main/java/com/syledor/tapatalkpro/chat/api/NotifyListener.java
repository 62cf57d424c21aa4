package com.syledor.tapatalkpro.chat.api;

/**
 * Marker type for notify requests; it declares no methods.
 */
public interface NotifyListener {
}
