package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.chat.ChatActionListener;

import java.lang.ref.WeakReference;

final class InboxCallbacks implements ChatActionListener {
    private WeakReference<InboxFragment> fragmentRef;
    public InboxCallbacks(final InboxFragment fragment) {
        if (fragment != null) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public final void onStart() {
        if (fragmentRef != null) {
            InboxFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.subscribeLastMessages();
            }
        }
    }

    @Override
    public final void onStop() {
        if (fragmentRef != null) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().setLoadingState(false);
            }
        }
    }
}
