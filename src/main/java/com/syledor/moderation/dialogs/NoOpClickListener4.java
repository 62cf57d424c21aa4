package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

/**
 * Button listener that does nothing, so the dialog simply closes.
 */
final class NoOpClickListener4 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
