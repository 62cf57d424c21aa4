/*
 * Receives the invite dialog's result: invite chosen, or cancelled with its dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

public interface InviteCallback {
    void onInvite();

    void onCancel(DialogInterface dialog);
}
