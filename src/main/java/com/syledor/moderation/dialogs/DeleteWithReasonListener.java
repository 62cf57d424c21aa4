/*
 * Submit handler for the delete form. It collects the typed reason and the soft/hard choice, shows
 * the loading state, and starts a DeletePostAction with them. It then closes the soft keyboard
 * opened by the reason field.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.tapatalkpro.action.post.DeletePostAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.tk.KeyboardUtil;

final
class DeleteWithReasonListener implements DialogInterface.OnClickListener {

    final ThreadBaseFragment fragment;
    final EditText reason;
    final RadioButton hardDeleteButton;
    final ForumStatus status;
    final ThreadFragment threadManager;
    final String postId;
    /**
     * Used only to hide the keyboard; the action itself is given the fragment's activity.
     */
    final Activity activity;

    DeleteWithReasonListener(
            ThreadBaseFragment fragment,
            EditText reason,
            RadioButton hardDeleteButton,
            ForumStatus status,
            ThreadFragment threadManager,
            String postId,
            Activity activity
    ) {
        this.fragment = fragment;
        this.reason = reason;
        this.hardDeleteButton = hardDeleteButton;
        this.status = status;
        this.threadManager = threadManager;
        this.postId = postId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.showLoading();
        // A null Editable becomes an empty string, so the action never receives a null reason.
        String reasonText = reason.getText() != null ? reason.getText().toString() : "";
        // True only when the hard-delete radio is selected. The dialog preselects soft delete, so
        // an untouched form sends false.
        boolean checked = hardDeleteButton.isChecked();
        new DeletePostAction(status, fragment.activity,
                new DeleteWithReasonCallback(this)
        ).deletePost(postId, checked, reasonText);
        // Runs after the request is handed off, closing the keyboard raised by the reason field as
        // the dialog goes away.
        KeyboardUtil.hideKeyboard(activity, reason);
    }
}
