/*
 * Handles the invite dialog's result. onInvite sends the invite as a conversation when the forum
 * supports it, otherwise as a forum PM when PMs are on, and otherwise sends nothing; onCancel
 * dismisses the dialog. Both then add the member to the invite cache, so inviteUser will not offer
 * them again.
 */
package com.syledor.tapatalkpro.action.follow;

import android.content.Context;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.InviteCallback;

final class InviteListener implements InviteCallback {
    final ForumStatus status;
    final Context context;
    final UserBean bean;

    InviteListener(ForumStatus status, Context context, UserBean bean) {
        this.status = status;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public final void onInvite() {
        // A conversation is chosen over a forum PM when both are available.
        if (status.isSupportConversation()) {
            InviteHelper.sendInvitePm(context, status,
                    bean.getUserDisplayNameOrUserName());

        } else if (status.isPmEnable()) {
            InviteHelper.sendInviteForumPm(context, status,
                    bean.getUserDisplayNameOrUserName());
        }
        InviteHelper.addInviteUser(context, status,
                bean.getFuid(),
                bean.getForumUsername());
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        InviteHelper.addInviteUser(context, status,
                bean.getFuid(),
                bean.getForumUsername());
    }
}
