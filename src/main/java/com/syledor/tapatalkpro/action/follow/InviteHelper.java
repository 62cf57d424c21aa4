/*
 * Invites forum members to the app by private message and remembers who has been asked. inviteUser
 * checks that the forum allows invites, that the member is in neither the invite cache nor the
 * follow cache, and that PMs can be sent; it then shows a ChatInviteDialog. The dialog's
 * InviteListener sends the message and calls addInviteUser. The message goes through
 * ConversationAdapter when the forum supports conversations, and otherwise through ForumPmAction.
 */
package com.syledor.tapatalkpro.action.follow;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.action.forumpm.ForumPmAction;
import com.syledor.tapatalkpro.adapter.forum.conversation.ConversationAdapter;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.chat.ChatInviteDialog;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.List;

public final class InviteHelper {

    /**
     * Add a user to the invite list
     */
    public static void addInviteUser(Context context, ForumStatus forumStatus, int fuid, String name) {
        // The file name joins the cache dir, "invitecache", the forum id, the member id and the
        // account id. inviteUser builds the same name, so any change must be made in both places.
        String fileName = CacheDirs.getCacheDir(context) + "/invitecache"
                + forumStatus.getForumId() + fuid + AccountManager.getInstance().getAccountId();

        boolean needAdd = true;
        List<UserBean> list = null;
        Object obj = CacheDirs.readObject(fileName);
        // Uses the same read, dedupe and append steps as FollowCache, so a member is stored once
        // per file and the file is written only when something is added.
        if (obj != null && obj instanceof List) {
            list = (List<UserBean>) obj;
            for (UserBean bean : list) {
                if (bean.getFuid() == fuid) {
                    needAdd = false;
                    break;
                }
            }
        } else {
            list = new ArrayList<>();
        }

        if (needAdd) {
            UserBean bean = new UserBean();
            bean.setFuid(fuid);
            bean.setIsTapaUser(false);
            bean.setForumUsername(name);
            list.add(bean);
            CacheDirs.writeObject(fileName, list);
        }
    }

    /**
     * Sends the invite as a conversation message
     */
    public static void sendInvitePm(Context context, ForumStatus forumStatus, String username) {
        // Builds a three-item payload in this order: the recipient as an Object array holding the
        // name's bytes, then the title bytes, then the body bytes. getBytes uses the platform
        // default charset.
        ArrayList<Object> arrayList = new ArrayList<Object>();
        String name = username;
        // Throws NullPointerException when username is null.
        arrayList.add(new Object[] { name.getBytes() });

        String pmTitle = context.getResources().getString(R.string.chat_search_user_invite_pm_title);
        String pmBody = context.getResources()
                .getString(R.string.chat_search_user_invite_pm_message) + " http://invite.example/app";

        arrayList.add(pmTitle.getBytes());
        arrayList.add(pmBody.getBytes());
        // The cast requires context to be an Activity; any other context throws
        // ClassCastException.
        ConversationAdapter conversationAdapter = new ConversationAdapter((Activity) context,
                forumStatus);
        conversationAdapter.createConversation(arrayList, false);
        TapatalkTracker.getInstance();
        TapatalkTracker.logSimpleEvent(" Invite PM", TapatalkTracker.TrackerType.ALL);
    }

    /**
     * Send an invite if the user hasn't been cached/invited
     */
    public static void inviteUser(Context context, ForumStatus forumStatus,
                                  String achatUserId, String userName) {
        // Returns at once unless the forum has invites turned on and invites are not disabled in
        // the app settings.
        if (!forumStatus.isTtInvite() || ThemeSettings.isInviteDisabled(context))
            return;

        // Is invitable?
        try {
            boolean invitable = true;
            // The chat user id is read as the forum member id.
            int fuid = StringUtil.toInt(achatUserId);
            String fileName = CacheDirs.getCacheDir(context) + "/invitecache"
                    + forumStatus.getForumId() + fuid + AccountManager.getInstance().getAccountId();
            Object obj = CacheDirs.readObject(fileName);
            // Any entry for this member means they were already invited or cancelled the dialog,
            // since both paths add them, so the dialog is not shown again.
            if (obj != null && obj instanceof List) {
                List<UserBean> list = (List<UserBean>) obj;
                for (UserBean bean : list) {
                    if (bean != null && fuid == bean.getFuid()) {
                        invitable = false;
                        break;
                    }
                }
            }

            // Already following?
            if (invitable && !FollowCache.isForumUserCached(context, forumStatus,
                    StringUtil.toInt(achatUserId)) && forumStatus.isCanSendPm()) {
                UserBean bean = new UserBean();
                bean.setForumUsername(userName);
                bean.setForumUserDisplayName(userName);
                bean.setFuid(StringUtil.toInt(achatUserId));
                ChatInviteDialog inviteDialog = new ChatInviteDialog(context, forumStatus, bean);
                inviteDialog.showInviteDialog(new InviteListener(forumStatus, context, bean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the invite as a forum private message
     */
    public static void sendInviteForumPm(final Context context, final ForumStatus forumStatus,
                                         String achatUserName) {
        // Builds the same payload as sendInvitePm but sends it as a forum private message through
        // ForumPmAction.
        ArrayList<Object> arrayList = new ArrayList<>();
        String name = achatUserName;
        arrayList.add(new Object[] { name.getBytes() });

        String pmTitle = context.getResources()
                .getString(R.string.chat_search_user_invite_pm_title);
        String pmBody = context.getResources()
                .getString(R.string.chat_search_user_invite_pm_message) + " http://invite.example/app";
        arrayList.add(pmTitle.getBytes());
        arrayList.add(pmBody.getBytes());

        // This cast also requires an Activity context.
        ForumPmAction forumPmAction = new ForumPmAction((Activity)context, forumStatus);
        forumPmAction.sendPm(arrayList);

        TapatalkTracker.getInstance();
        TapatalkTracker.logSimpleEvent(
                " Invite PM", TapatalkTracker.TrackerType.ALL);
    }
}
