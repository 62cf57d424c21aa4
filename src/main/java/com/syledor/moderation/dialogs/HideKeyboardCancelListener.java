/*
 * Cancel handler for the delete form. It only hides the soft keyboard raised by the reason field,
 * while the button press itself dismisses the dialog without deleting anything.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final
class HideKeyboardCancelListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final EditText text;

    HideKeyboardCancelListener(Activity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        KeyboardUtil.hideKeyboard(activity, text);
    }
}
