/*
 * Handles the response to an add-account request by recording the forum id in the cached list of
 * account forums and optionally resyncing forum order. Then, on an API success, it stores any
 * dynamic token for the forum and fires the action's SuccessCallback. It reads context,
 * refreshOnSuccess and callback from the AddAccountAction that created it.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumAccountManager;
import com.syledor.tapatalkpro.cache.CacheDirs;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.db.ForumOrderStore;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

final class AddAccountCallback extends ResponseCallback {
    final AddAccountAction addAccountAction;
    final String forumId;

    AddAccountCallback(AddAccountAction action, String forumId) {
        super();
        this.addAccountAction = action;
        this.forumId = forumId;
    }

    @Override
    public final void onSuccess(Object obj) {
        Context context = this.addAccountAction.context;
        // Throws NumberFormatException if the forum id is not a decimal integer.
        int forumIdValue = Integer.valueOf(this.forumId);
        if (context != null && forumIdValue > 0) {
            // Remember the forum id in the cached list of account forums
            ArrayList<Integer> forumIds = ForumAccountManager.getStoredForumIds(context);
            // An id already in the list is not added again; the file is rewritten only when an id
            // was appended.
            if (!StringUtil.isEmpty((List) forumIds) && !forumIds.contains(forumIdValue)) {
                forumIds.add(Integer.valueOf(forumIdValue));
                CacheDirs.writeObject(CacheDirs.getForumIdsFile(context), forumIds);
            }
        }
        // The order sync runs whatever the response says, before it is parsed.
        if (addAccountAction.refreshOnSuccess) {
            ForumOrderStore.syncOrder(this.addAccountAction.context);
        }
        ApiResponse response = ApiResponse.parse(obj);
        if (ApiResponse.isSuccess(response)) {
            String dynamicToken = new JsonConfig(response.getData()).getString("dynamic_token", "");
            // Tokens are keyed by the numeric forum id; an empty or missing dynamic_token leaves
            // any stored token untouched.
            if (!StringUtil.isEmpty(dynamicToken)) {
                CacheManager.storeDynamicToken(forumIdValue, dynamicToken);
            }
            if (this.addAccountAction.callback != null) {
                this.addAccountAction.callback.onComplete();
            }
        }
    }
}
