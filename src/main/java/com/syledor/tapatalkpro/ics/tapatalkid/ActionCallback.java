/*
 * Callback contract with one completion hook that carries no result.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

public interface ActionCallback{
    void onComplete();
}
