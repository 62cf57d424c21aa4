/*
 * After a successful tag subscribe, saves the ordered followed forum list again through
 * ForumListSaver, unless the owning manager has refresh turned off.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Followable;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

final class TagSubscribeCallback extends ResponseCallback
{

    final InterestTagManager owner;

    TagSubscribeCallback(InterestTagManager owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result)
    {
        // The flag is read when the reply arrives, so a setShowProgress or disableRefresh call
        // made after sending still applies.
        if (owner.refreshEnabled)
        {
            ArrayList<Followable> followables = ForumOrderStore.loadOrderedForums(owner.context);
            ForumListSaver saver = new ForumListSaver(owner.context);
            saver.save(followables);
        }
    }

}
