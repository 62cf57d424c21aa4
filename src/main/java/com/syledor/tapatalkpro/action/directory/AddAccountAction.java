/*
 * Registers a forum account with the remote account service by building a GET URL from a forum id,
 * user fields and a sign-in status, then sending it through HttpRequester with an
 * AddAccountCallback. The public entry points each fill in different arguments and all end in the
 * private addAccountRequest. The package-private fields context, refreshOnSuccess and callback are
 * shared with AddAccountCallback, which reads them when the response arrives.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;

public final class AddAccountAction {
    Context context;
    /**
     * Read by AddAccountCallback to decide whether forum order is synced after a response; true
     * until disableRefresh is called.
     */
    boolean refreshOnSuccess = true;
    private AccountManager userSession;
    /**
     * Set only by addForumWithCallback and run after a successful response; it stays set for later
     * requests from the same instance.
     */
    SuccessCallback callback;

    public AddAccountAction(Context context) {
        this.context = context;
        this.userSession = AccountManager.getInstance();
    }

    private void addAccountRequest(String forumId, String userId, String username,
            String displayName, boolean noEmail, String email, String channel, int listOrder, int postCount, SsoStatus.ErrorStatus ssoStatus) {
        // Nothing is sent unless the session is logged in; the call returns silently.
        if (!AccountManager.getInstance().isLoggedIn())
            return;

        // Empty or null usernames become "Guest", so username is non-null for the equals check
        // below and a username parameter is always sent.
        if (StringUtil.isEmpty(username)) {
            username = "Guest";
        }
        String urlString = "https://apis.forumapp.example/api/user/account/add";

        // The common parameters already form the query, so each later parameter is appended with a
        // leading &.
        String buildUrl = CommonUrlParams.buildUrl(this.context, urlString);

        StringBuilder b = new StringBuilder(buildUrl);
        b.append("&fid=").append(forumId);
        if (!StringUtil.isEmpty(userId)) {
            b.append("&uid=").append(userId);
        }
        if (!StringUtil.isEmpty(username)) {
            b.append("&username=").append(StringUtil.encode(username));
        }
        if (!StringUtil.isEmpty(displayName)) {
            b.append("&display_name=").append(StringUtil.encode(displayName));
        }
        if (!StringUtil.isEmpty(channel)) {
            b.append("&channel=").append(channel);
        }
        if (!StringUtil.isEmpty(email) && !noEmail) {
            b.append("&email=").append(StringUtil.encode(email));
        }
        // Zero or negative post counts are left out, while list_order is always sent, even when 0.
        if (postCount > 0) {
            b.append("&post=").append(postCount);
        }
        b.append("&list_order=").append(listOrder);

        // A missing status falls back to SINGIN_REQUIRED, the value addAccount picks for guest
        // accounts.
        if (ssoStatus == null)
            ssoStatus = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
        b.append("&status=").append(ssoStatus.value());
        buildUrl = b.toString();

        Logger.info("track_account", "AddAccount : " + forumId + " , " + userId + " , " + username + " , " + displayName + " , " + email +
                " , " + noEmail);

        if (username.equals("Guest")) {
            Logger.info("track_account", "AddAccount Call : " + StringUtil.getCallInfo(true));
        }
        HttpRequester requester = new HttpRequester(this.context);
        requester.get(buildUrl, new AddAccountCallback(this, forumId));
    }

    public final void addForum(TapatalkForum forum) {
        // Guest registration: user id "0", username "Guest", empty display name and email, order
        // and post count 0, plus the forum's own channel and status.
        addAccountRequest(forum.getId().toString(), "0", "Guest", "", false, "", forum.getChannel(), 0, 0, forum.getSsoStatus());
    }

    public final void addForumWithCallback(TapatalkForum forum, SuccessCallback successCallback) {
        callback = successCallback;
        addAccountRequest(forum.getId().toString(), "0", "Guest", "", false, "", forum.getChannel(), 0, 0, forum.getSsoStatus());
    }

    public final void addForumAccount(TapatalkForum forum, boolean needShowUpdataDialog, String status, String channel, int listOrder, int postNum) {
        String fid = forum.getId().toString();
        SsoStatus.ErrorStatus ssoStatus = forum.getSsoStatus();
        addAccountRequest(fid, forum.getUserId(), forum.getUserName(), forum.getDisplayName(),
                needShowUpdataDialog, status, channel, listOrder, postNum, ssoStatus);
    }

    public final void addAccount(String forumId, String userId, String username,
                                 String displayName, boolean noEmail, String channel, int listOrder) {

        // Example: userId "0", username "Guest" and an empty displayName give SINGIN_REQUIRED; the
        // same userId with any non-empty displayName gives SSO_SUCCESS_MEMBER. userId must be
        // non-null.
        SsoStatus.ErrorStatus ssoStatus;
        if (userId.equals("0") && (StringUtil.isEmpty(username) || username.equals("Guest")) && StringUtil.isEmpty(displayName)) {
            ssoStatus = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
        } else {
            ssoStatus = SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER;
        }
        addAccountRequest(forumId, userId, username, displayName, noEmail, "", channel, listOrder, 0, ssoStatus);
    }

    /**
     * Turns off the order sync that AddAccountCallback runs after a response.
     */
    public final void disableRefresh(boolean b) {
        this.refreshOnSuccess = false;
    }
}
