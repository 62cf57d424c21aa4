/*
 * Passes the silent registration reply to the owner's listener as a parsed ApiResponse, or as null
 * when parsing yields nothing.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseCallback;

final class SilentRegisterCallback extends ResponseCallback
{

    final SilentRegisterHelper owner;

    SilentRegisterCallback(SilentRegisterHelper owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result)
    {
        ApiResponse response = ApiResponse.parse(result);
        if (response == null)
        {
            // The listener is read when the reply arrives, so it is whichever one silentRegister
            // set last.
            owner.listener.onRegistered(null);
        } else
        {
            owner.listener.onRegistered(response);
        }
    }
}
