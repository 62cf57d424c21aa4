package com.syledor.tools.net.okhttp;

/**
 *A result converter interface
 */
public interface ResultConverter<K> {
    /**
     * Gets the parsed body, or the raw HTML string, and returns the caller's result.
     */
    K convert(Object object);
}
