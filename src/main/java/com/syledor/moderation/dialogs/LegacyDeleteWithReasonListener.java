/*
 * Submit handler for the older delete form. It takes the typed reason and the hard-delete choice,
 * shows the loading state, and passes both to the PostDeleter. It then hides the keyboard.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.forum.thread.PostDeleter;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final
class LegacyDeleteWithReasonListener implements DialogInterface.OnClickListener {

    final ThreadBaseFragment fragment;
    final EditText reason;
    final RadioButton hardDeleteButton;
    final PostDeleter deleter;
    final String postId;
    final Activity activity;

    LegacyDeleteWithReasonListener(
            ThreadBaseFragment fragment,
            EditText reason,
            RadioButton hardDeleteButton,
            PostDeleter deleter,
            String postId,
            Activity activity
    ) {
        this.fragment = fragment;
        this.reason = reason;
        this.hardDeleteButton = hardDeleteButton;
        this.deleter = deleter;
        this.postId = postId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showLoading();
        // A null Editable is turned into an empty reason string.
        String reasonText = reason.getText() != null ? reason.getText().toString() : "";
        // Soft delete is preselected by the dialog, so this is false unless the user picked hard
        // delete.
        boolean checked = hardDeleteButton.isChecked();
        deleter.deletePost(postId, checked, reasonText);
        // Closes the keyboard left open by the reason field once the deleter call returns.
        KeyboardUtil.hideKeyboard(activity, reason);
    }
}
