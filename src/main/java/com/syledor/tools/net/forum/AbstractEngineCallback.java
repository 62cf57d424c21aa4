package com.syledor.tools.net.forum;

/**
 * Holds the loading flag for subclasses; isActive is always false here and subclasses cannot
 * override it.
 */
public abstract class AbstractEngineCallback<T> implements ResendableEngineCallback<T>
{
    private boolean loading;
    private boolean retryEnabled = true;
    
    @Override
    public final void setLoading(final boolean loading) {
        this.loading = loading;
    }
    
    @Override
    public final boolean isActive() {
        return false;
    }
    
    /**
     * Reads as loading while retries are off, so an expired session is not logged in again and
     * resent for this callback.
     */
    @Override
    public final boolean isLoading() {
        return this.loading || !retryEnabled;
    }

    public final void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }
}
