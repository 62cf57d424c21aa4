package com.syledor.tapatalkpro.directory.inbox;

interface InboxListener {
    void onCountChanged(int count);

    void onStateChanged(int state);
}
