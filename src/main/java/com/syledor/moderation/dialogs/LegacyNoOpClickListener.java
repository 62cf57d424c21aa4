/*
 * Empty handler; the older first-post warning closes itself when Cancel is pressed.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

final
class LegacyNoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
