package com.syledor.tools.net.forum;

/**
 * An engine callback that also records whether its work has finished.
 */
public interface EngineCallback2<K> extends EngineCallback<K>
{
    void setFinished(final boolean p0);
    
    boolean isFinished();
}
