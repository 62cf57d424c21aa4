/*
 * Builds the confirmation dialogs for deleting a forum post. Each delete builder picks either a
 * plain yes/no dialog or a form with delete type, reason and a ban checkbox. The choice depends on
 * the ForumStatus flags and on whether the post's author can be banned, and the buttons are wired
 * to listener classes that do the work. The current builders delete through DeletePostAction and
 * the deprecated ones through a caller-supplied PostDeleter. The first-post builders only show a
 * warning whose OK button opens the matching delete dialog.
 */
package com.syledor.moderation.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.PostDeleter;
import com.syledor.tapatalkpro.forum.thread.ThreadBaseFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.vbulletin.build_890.R;

public final class PostDeleteDialogs {

    public static AlertDialog createDeleteDialog(

            final ForumStatus status,
            final ThreadBaseFragment frag,
            final ThreadFragment threadManager,
            final PostData mPostData) {

        // The fragment must be attached, since its activity supplies the dialog's context and
        // every string.
        Activity activity = frag.getActivity();

        AlertDialog deleteConfirmDialog;

        // The plain dialog is used only when all three options are off; any one of them switches
        // to the form. For example, isDeleteReason false, isAdvanceDelete true and canBan false
        // gives the form with only the soft/hard choice visible.
        if (!status.isDeleteReason() && !status.isAdvanceDelete() && !mPostData.canBan) {
            String postid = mPostData.postId;
            // setCancelable(false) means the back key and outside taps do not close the dialog;
            // only Submit or Cancel do.
            deleteConfirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.delete_post))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.submit), new DeletePostListener(frag, status, threadManager, postid))
                    .setNegativeButton(activity.getString(R.string.cancel), new NoOpClickListener())
                    .create();
        } else {
            LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
            LinearLayout deleteTopicLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.deletetopic, null);
            final RadioGroup deleteType = (RadioGroup) deleteTopicLayout.findViewById(R.id.delete_type);
            final EditText deleteReasonEditText = (EditText) deleteTopicLayout.findViewById(R.id.delete_reason);
            RadioButton soft_delete = (RadioButton) deleteTopicLayout.findViewById(R.id.soft_delete);
            final RadioButton hard_delete = (RadioButton) deleteTopicLayout.findViewById(R.id.hard_delete);
            // Soft delete is preselected, so a hard delete is sent only when the user picks it.
            // The submit listener reads hard_delete, not the group.
            soft_delete.setChecked(true);
            final String postId = mPostData.postId;
            CheckBox deleteOtherPostsCheck = (CheckBox) deleteTopicLayout.findViewById(R.id.delete_other_post);
            // The checkbox is relabelled as a ban of the author: the ban string, a space, then the
            // author's real name.
            deleteOtherPostsCheck.setText(activity.getString(R.string.ban) + " " + mPostData.getRealName());

            // Each flag hides only its own control, so the form can show any mix of the three. A
            // hidden reason field is still read on submit.
            if (! status.isAdvanceDelete())
                deleteType.setVisibility(View.GONE);

            if (! status.isDeleteReason())
                deleteReasonEditText.setVisibility(View.GONE);

            if (!mPostData.canBan)
                deleteOtherPostsCheck.setVisibility(View.GONE);

            // The dialog must exist before the checkbox listener below is attached, because that
            // listener dismisses this dialog. Submit gets the reason field and hard_delete radio
            // so their state is read at click time, not now. Cancel hides the keyboard the reason
            // field may have opened.
            deleteConfirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.delete_reason_dialog_title))
                    .setView(deleteTopicLayout)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.submit),
                            new DeleteWithReasonListener(frag, deleteReasonEditText, hard_delete, status, threadManager, postId, activity))
                    .setNegativeButton(activity.getString(R.string.cancel), new HideKeyboardCancelListener(activity, deleteReasonEditText))
                    .create();

            // When check box is clicked to ban other user.
            deleteOtherPostsCheck.setOnCheckedChangeListener(new BanUserCheckListener(deleteConfirmDialog, activity, mPostData, threadManager));
        }
        return deleteConfirmDialog;
    }

    /**
     * Deprecated twin of createDeleteDialog with the same branching and layout. Deletion and the
     * ban step go through the given PostDeleter and the Legacy listener classes, and no thread
     * manager is involved.
     */
    @Deprecated
    public static AlertDialog createLegacyDeleteDialog(

            final ForumStatus status,
            final ThreadBaseFragment frag,
            final PostDeleter deleter,
            final PostData mPostData) {

        Activity activity = frag.getActivity();

        AlertDialog deleteConfirmDialog;

        // Same rule as createDeleteDialog: the plain dialog is used only when reason, advanced
        // delete and ban are all unavailable.
        if (!status.isDeleteReason() && !status.isAdvanceDelete() && !mPostData.canBan) {
            String postid = mPostData.postId;
            deleteConfirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.delete_post))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.submit), new LegacyDeletePostListener(frag, deleter, postid))
                    .setNegativeButton(activity.getString(R.string.cancel), new LegacyCancelClickListener())
                    .create();
        } else {
            LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
            LinearLayout deleteTopicLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.deletetopic, null);
            final RadioGroup deleteType = (RadioGroup) deleteTopicLayout.findViewById(R.id.delete_type);
            final EditText deleteReasonEditText = (EditText) deleteTopicLayout.findViewById(R.id.delete_reason);
            RadioButton soft_delete = (RadioButton) deleteTopicLayout.findViewById(R.id.soft_delete);
            final RadioButton hard_delete = (RadioButton) deleteTopicLayout.findViewById(R.id.hard_delete);
            // Soft delete is preselected again, so the deleter gets false unless hard delete is
            // chosen.
            soft_delete.setChecked(true);
            final String postId = mPostData.postId;
            CheckBox deleteOtherPostsCheck = (CheckBox) deleteTopicLayout.findViewById(R.id.delete_other_post);
            deleteOtherPostsCheck.setText(activity.getString(R.string.ban) + " " + mPostData.getRealName());

            if (! status.isAdvanceDelete())
                deleteType.setVisibility(View.GONE);

            if (! status.isDeleteReason())
                deleteReasonEditText.setVisibility(View.GONE);

            if (!mPostData.canBan)
                deleteOtherPostsCheck.setVisibility(View.GONE);

            // Created before the checkbox listener is attached, since LegacyBanUserCheckListener
            // needs this dialog to dismiss it before opening the ban-reason dialog.
            deleteConfirmDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.delete_reason_dialog_title))
                    .setView(deleteTopicLayout)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.submit),
                            new LegacyDeleteWithReasonListener(frag, deleteReasonEditText, hard_delete, deleter, postId, activity))
                    .setNegativeButton(activity.getString(R.string.cancel), new HideKeyboardListener(activity, deleteReasonEditText))
                    .create();

            // When check box is clicked to ban other user.
            deleteOtherPostsCheck.setOnCheckedChangeListener(new LegacyBanUserCheckListener(deleteConfirmDialog, activity, status, mPostData, deleter));
        }
        return deleteConfirmDialog;
    }

    /**
     * Shows the delete_first_post_msg warning. OK builds and shows createDeleteDialog for the same
     * post through ShowDeleteDialogListener, and Cancel only closes the warning.
     */
    public static AlertDialog createFirstPostDialog(
            final ForumStatus status,
            ThreadBaseFragment frag,
            final ThreadFragment threadManager,
            final PostData mPostData) {

        Activity activity = frag.getActivity();
        // Unlike the delete dialogs, this one keeps the default cancelable setting, so the back
        // key can dismiss it without deleting.
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.delete_first_post_msg))
                .setPositiveButton(activity.getText(R.string.Okay).toString(), new ShowDeleteDialogListener(status, frag, threadManager, mPostData))
                .setNegativeButton(activity.getString(R.string.cancel), new CancelNoOpClickListener())
                .create();

    }

    /**
     * Deprecated warning step whose OK opens createLegacyDeleteDialog with the same PostDeleter
     * and post.
     */
    @Deprecated
    public static AlertDialog createLegacyFirstPostDialog(
            final ForumStatus status,
            final ThreadBaseFragment frag,
            final PostDeleter deleter,
            final PostData mPostData) {

        Activity activity = frag.getActivity();
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.delete_first_post_msg))
                .setPositiveButton(activity.getText(R.string.Okay).toString(), new LegacyShowDeleteDialogListener(status, frag, deleter, mPostData))
                .setNegativeButton(activity.getString(R.string.cancel), new LegacyNoOpClickListener())
                .create();

    }
}
