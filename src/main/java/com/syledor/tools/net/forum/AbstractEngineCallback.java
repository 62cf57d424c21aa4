package com.syledor.tools.net.forum;

/**
 * Holds the finished flag for subclasses; isActive is always false here and subclasses cannot
 * override it.
 */
public abstract class AbstractEngineCallback<T> implements EngineCallback2<T>
{
    private boolean finished;
    
    @Override
    public final void setFinished(final boolean finished) {
        this.finished = finished;
    }
    
    @Override
    public final boolean isActive() {
        return false;
    }
    
    @Override
    public final boolean isFinished() {
        return this.finished;
    }
}
