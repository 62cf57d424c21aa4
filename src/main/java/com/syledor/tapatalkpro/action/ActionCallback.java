package com.syledor.tapatalkpro.action;

/**
 * Callback for actions with no return value
 * 
 */
public interface ActionCallback
{

    /** Completion callback */
    void onComplete();

}
