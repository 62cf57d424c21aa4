package com.syledor.tapatalkpro.chat.api;

/**
 * Marker type for silent requests with a result; it declares no methods.
 */
public interface SilentResultListener {
    
}
