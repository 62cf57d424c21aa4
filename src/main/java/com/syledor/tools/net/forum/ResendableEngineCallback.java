/*
 * Adds a flag to EngineCallback: setLoading stores the state that isLoading reports.
 */
package com.syledor.tools.net.forum;

/**
 * An engine callback that also records whether a re-login and resend for it is under way.
 */
public interface ResendableEngineCallback<K> extends EngineCallback<K>
{
    void setLoading(final boolean p0);
    
    boolean isLoading();
}
