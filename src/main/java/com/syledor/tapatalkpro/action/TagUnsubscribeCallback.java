/*
 * Receives the unsubscribe reply and ignores it; success changes no local state.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.ResponseCallback;

final class TagUnsubscribeCallback extends ResponseCallback
{
    final InterestTagManager owner;
    
    TagUnsubscribeCallback( InterestTagManager owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess( Object result )
    {

    }
}
