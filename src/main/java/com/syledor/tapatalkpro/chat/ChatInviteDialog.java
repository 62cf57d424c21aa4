/*
 * Shows the dialogs for inviting a forum user to chat, and uses the forum status to choose which
 * of three dialogs appears. showInviteDialog stores the caller's callback. It shows the invite
 * dialog when the user is logged in and allowed to send private messages, a login prompt when not
 * logged in, and a no-permission notice otherwise. Only the invite dialog reports back, through
 * the stored callback.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.vbulletin.build_890.R;

public final class ChatInviteDialog {
    private Context context;
    private ForumStatus forumStatus;
    private UserBean userBean;
    private LayoutInflater inflater;
    private View dialogView;
    /**
     * Read when a button is tapped, not when the dialog is shown, so a later showInviteDialog call
     * also redirects the buttons of an invite dialog that is still open.
     */
    InviteCallback callback;

    public ChatInviteDialog(final Context context, final ForumStatus forumStatus, final UserBean userBean) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.userBean = userBean;
        // The custom title view is inflated once here and reused by every invite dialog this
        // object shows.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.chat_search_user_invite_dialog, null);
    }

    public final void showLoginPrompt() {
        final String username = userBean.getForumUsername();
        // The prompt string is formatted with the forum username as its only argument.
        final String loginMessage = String.format(context.getResources().getString(R.string.chat_invite_pls_login), username);
        new AlertDialog.Builder(context)
                .setMessage(loginMessage)
                .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok),
                        new DialogInterface.OnClickListener() {
                            // The empty handler is enough, because an AlertDialog button closes
                            // its dialog on its own.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create()
                .show();
    }

    public final void showInviteDialog(final InviteCallback callback) {
        this.callback = callback;
        // Login is checked before the private-message permission, so a logged-out user always sees
        // the login prompt.
        if (!forumStatus.isLogin()) {
            showLoginPrompt();
        } else if (forumStatus.isCanSendPm()) {
            final String username = userBean.getForumUsername();
            // Two strings, each formatted with the username, are joined with no separator between
            // them.
            final String tapatalkUserMessage =
                    context.getResources().getString(R.string.not_yet_tappa, username) +
                            context.getResources().getString(R.string.chat_search_user_invite_dialog_description, username);
            new AlertDialog.Builder(context)
                    .setCustomTitle(dialogView)
                    .setMessage(tapatalkUserMessage)
                    .setPositiveButton(R.string.conversation_invite, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback may be null, so both buttons check it before calling.
                            if (ChatInviteDialog.this.callback != null) ChatInviteDialog.this.callback.onInvite();
                        }
                    })
                    .setNegativeButton(R.string.compose_not_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button hands its own dialog to onCancel.
                            if (ChatInviteDialog.this.callback != null) ChatInviteDialog.this.callback.onCancel(dialog);
                        }
                    }).create().show();
        } else {
            showNoPermissionDialog();
        }
    }

    public final void showNoPermissionDialog() {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.chat_search_invite_no_permission_message))
                .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }
}
