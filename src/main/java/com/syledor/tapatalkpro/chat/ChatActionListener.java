/*
 * Callback pair marking the start and stop of a chat action.
 */
package com.syledor.tapatalkpro.chat;

public interface ChatActionListener {
    void onStart();

    void onStop();
}
