package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

/**
 * Cancel for the plain dialog; the dialog closes on its own.
 */
final
class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
