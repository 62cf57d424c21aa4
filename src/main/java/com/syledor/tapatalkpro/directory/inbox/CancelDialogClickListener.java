/*
 * Handles the "no" button of the sendbox delete-confirmation dialog. Its click does nothing, so
 * only the dialog's own dismissal happens.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final SendboxFragment fragment;

    CancelDialogClickListener(SendboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
