package com.syledor.tapatalkpro.action;

/**
 * Receives a boolean result
 * 
 */
public interface BooleanCallback
{
    /**
     * Called with the outcome of an operation.
     */
    void onResult(boolean result);
}
