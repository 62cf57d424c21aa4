/*
 * Reports whether the lookup produced an answer and, if so, whether an existing silent user was
 * found.
 */
package com.syledor.tapatalkpro.action.chatthread;

public abstract interface SilentUserCallback {
    void onSilentUserChecked(boolean hasResult, boolean hasUser);
}
