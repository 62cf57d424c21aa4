package com.syledor.tapatalkpro.chat.api;

/**
 * Marker type for silent requests; it declares no methods.
 */
public interface SilentRequestListener {
    
}
