/*
 * Callback for the end of an action request; it carries no result.
 */
package com.syledor.tapatalkpro.chat.api;

public interface ActionListener {
    void onActionDone();
}
