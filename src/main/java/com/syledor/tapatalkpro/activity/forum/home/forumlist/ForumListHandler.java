/*
 * Passes messages sent to this handler on to a ForumListFragment that it holds only weakly. A
 * pending message therefore does not keep a closed fragment alive, and it is dropped once the
 * fragment is gone. Codes 1 and 2 report subscribe and unsubscribe results, and codes 3 and 4 end
 * a request with success or failure. Any other code is ignored.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ForumListHandler extends Handler {
    private WeakReference<Activity> activityRef;
    private WeakReference<ForumListFragment> listenerRef;

    public ForumListHandler(Activity activity, ForumListFragment listener) {
        activityRef = new WeakReference<Activity>(activity);
        listenerRef = new WeakReference<ForumListFragment>(listener);
    }

    @Override
    public final void handleMessage(Message msg) {

        if (listenerRef != null && listenerRef.get() != null) {
            final ForumListFragment listener = listenerRef.get();

            switch (msg.what) {
                case 1:
                    listener.topicSubscribeSuccess(false);
                    break;
                case 2:
                    listener.topicUnsubscribeSuccess(false);
                    break;
                case 3:
                    // Clears requesting before calling back; only code 3 also refreshes the list.
                    listener.requesting = false;
                    listener.onRequestFinished(true);
                    listener.refreshList();
                    break;
                case 4:
                    listener.requesting = false;
                    listener.onRequestFinished(false);
                    break;
            }
        }
    }
}
