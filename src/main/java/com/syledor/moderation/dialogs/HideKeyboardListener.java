/*
 * Cancel handler for the older delete form, with the same effect as HideKeyboardCancelListener: it
 * hides the keyboard tied to the reason field and leaves dismissal to the dialog.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final
class HideKeyboardListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final EditText text;

    HideKeyboardListener(Activity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtil.hideKeyboard(activity, text);
    }
}
