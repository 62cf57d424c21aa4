/*
 * Pairs a hook that reshapes the raw reply with a hook that receives the reply.
 */
package com.syledor.tapatalkpro.chat.api;

public interface JsonResponseHandler
{
    Object transform(final Object o);
    
    void onResponse(final Object o);
}
