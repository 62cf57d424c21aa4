/*
 * Receives load results from LoadMessagesRunnable on the thread that created it, which is the
 * fragment's onActivityCreated thread. For what = 1, it replaces the fragment's whole list with
 * the delivered rows, refreshes the adapter, and shows the empty view when no rows came back. Any
 * other code is ignored.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.cache.ChatMessage;

import java.lang.ref.WeakReference;
import java.util.List;

final class MessageHandler extends Handler {
    WeakReference<SendboxFragment> fragmentRef;

    MessageHandler(SendboxFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        SendboxFragment fragment = fragmentRef.get();
        if (fragment.activity == null || fragment.isDetached()) {
            return;
        }
        switch (msg.what) {
            case 1:
                // Clearing first also drops any "Loading" placeholder, so afterwards the list
                // holds only messages.
                List<ChatMessage> messageList = (List<ChatMessage>) msg.obj;
                fragment.messages.clear();
                fragment.messages.addAll(messageList);
                fragment.adapter.notifyDataSetChanged();
                if (fragment.messages.size() == 0) {
                    fragment.showEmptyView();
                } else {
                    fragment.hideEmptyView();
                }
                break;
            default:
                break;
        }
    }
}
