/*
 * Delivers messages to the chat search screen on the handler's thread. It holds the activity only
 * weakly, so a pending message does not keep a closed screen alive.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ChatSearchHandler extends Handler {

    WeakReference<ChatSearchUserActivity> activityRef;

    public ChatSearchHandler( ChatSearchUserActivity activity) {
        activityRef = new WeakReference<ChatSearchUserActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        if(activityRef != null && activityRef.get() != null) {
            ChatSearchUserActivity activity = activityRef.get();
            if(activity != null) {
                switch (msg.what) {
                    // Redraws the list and appends a loading row, notifying afterwards because
                    // addLoadingItem does not; other message codes are ignored.
                    case 0:
                        activity.refreshAdapter();
                        activity.userAdapter.addLoadingItem();
                        activity.userAdapter.notifyDataSetChanged();
                        break;

                }
            }
        }
    }
}
