/*
 * Helpers for forum group-chat rooms, whose ids are "forum-group-chat-" followed by the forum's
 * number. toGroupChatId builds such an id, and parseGroupChatId extracts the number. isForumMember
 * and isSsoBanned use that number to look the forum up through ForumManager. canModerate combines
 * those two checks with a staff check.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;

public final class GroupChatUtils
{
    public static boolean canChatWith(Context context, ProfilesCheckFollowBean profilesCheckFollowBean) {
        // Every condition must hold: a chat network with a signed-in user, a target for which
        // isTid is true, no block in either direction, chat allowed, and a target that is not the
        // current account. The current account is compared as the text of getAuId.
        return ChatManager.getInstance().getChatNetwork() != null && ChatManager.getInstance().getChatNetwork().getCurrentUser() != null && profilesCheckFollowBean.isTid() && !profilesCheckFollowBean.isBlocking() && !profilesCheckFollowBean.isBlocked() && profilesCheckFollowBean.isCanChat() && !String.valueOf(AccountManager.getInstance().getAuId()).equals(profilesCheckFollowBean.getTarget_au_id());
    }

    public static boolean isForumMember(Context context, String s) {
        // A null id, or an id with no number, looks up forum 0.
        final TapatalkForum forumById = new ForumManager().getForumById(context, parseGroupChatId(s));
        boolean b = false;
        if (forumById != null) {
            try {
                // A forum user id above 0 counts as membership. A missing or non-numeric user id
                // throws, the exception is caught, and the result is false.
                if (Integer.parseInt(forumById.getUserId()) > 0) {
                    b = true;
                }
                return b;
            }
            catch (Exception ex) {}
        }
        return false;
    }

    /** A forum's group chat is restricted: what members may do there, others may not. */
    public static boolean isRestrictedRoom(final String s) {
        return isGroupChatId(s);
    }

    /**
     * The app's staff moderate every room; in a forum's group chat, also the forum's members who
     * are not banned from it.
     */
    public static boolean canModerate(final Context context, final String s) {
        return com.syledor.tapatalkpro.util.StringUtil.isStaffUser()
                || (isGroupChatId(s) && isForumMember(context, s) && !isSsoBanned(context, s));
    }

    public static boolean isGroupChatId(final String s) {
        return s != null && s.startsWith("forum-group-chat-");
    }

    public static boolean isSsoBanned(final Context context, final String s) {
        final TapatalkForum forumById = new ForumManager().getForumById(context, parseGroupChatId(s));
        boolean b = false;
        if (forumById != null) {
            try {
                // A null SSO status throws, the exception is caught, and the result is false.
                if (forumById.getSsoStatus().value() == SsoStatus.ErrorStatus.FORUM_ACCOUNT_BANNED.value()) {
                    b = true;
                }
                return b;
            }
            catch (Exception ex) {}
        }
        return false;
    }

    public static int parseGroupChatId(final String input) {
        int value = 0;
        if (input != null) {
            try {
                // replaceAll swaps the whole match for its digits, so "forum-group-chat-42"
                // becomes "42" and gives 42. Input with no match stays unchanged: "abc" fails to
                // parse and gives 0, while a bare "17" gives 17.
                value = Integer.valueOf(input.replaceAll("forum-group-chat-(\\d+)", "$1"));
                return value;
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
                return 0;
            }
        }
        return value;
    }

    public static String toGroupChatId(final String s) {
        // The argument is not checked. toGroupChatId("42") gives "forum-group-chat-42", which
        // parseGroupChatId turns back into 42.
        return "forum-group-chat-" + s;
    }
}
