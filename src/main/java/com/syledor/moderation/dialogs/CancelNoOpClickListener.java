/*
 * Empty handler; pressing the button still dismisses the AlertDialog, so Cancel just closes it.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

final
class CancelNoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
