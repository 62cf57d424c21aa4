/*
 * Dialog button handler with no action; the AlertDialog still closes on the press.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
