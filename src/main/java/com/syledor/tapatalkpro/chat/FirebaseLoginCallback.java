/*
 * Relays the result of the chat backend login to the chat fragment, held weakly. onStart is the
 * success path: it notifies the fragment, enables the send button and posts a reconnect event on
 * the default EventBus. onStop is the failure path and only notifies the fragment.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tools.Logger;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

final class FirebaseLoginCallback implements ChatActionListener {
    private WeakReference<ChatFragment> fragmentRef;

    FirebaseLoginCallback(ChatFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onStart() {
        Logger.d("chat_push", "firebase login suceess:  ");
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().onFirebaseLogin();
            fragmentRef.get().sendButton.setEnabled(true);
            // Subscribers recognise the reconnect by this event name string.
            EventMessage event = new EventMessage("reconnect_firebase");
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public final void onStop() {
        Logger.d("chat_push", "firebase login failed:  ");
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().onFirebaseLoginFailed();
        }
    }
}
