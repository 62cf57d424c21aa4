/*
 * Empty handler for the older plain delete dialog; the button press alone dismisses it.
 */
package com.syledor.moderation.dialogs;

import android.content.DialogInterface;

final
class LegacyCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
