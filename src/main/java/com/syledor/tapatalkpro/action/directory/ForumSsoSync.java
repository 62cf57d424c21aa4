package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.ForumAccountBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills in missing account data of a stored forum from the user's
 * account list on the server.
 * <p>
 * Only a forum without a user id is updated; no account is created
 * or removed here.
 */
public final class ForumSsoSync {

    private Context context;
    SsoCompletionListener listener;
    TapatalkForum forum;

    public ForumSsoSync(Context context) {
        this.context = context;
    }

    /**
     * Fetches the account list from the server and copies the matching
     * account's data onto the forum.
     * <p>
     * If there is no account id or the user is not logged in, the
     * listener is called right away.
     *
     * @param tapatalkForum the forum whose account data to fill in
     * @param listener      called when the work is done
     */
    public final void checkLogin(final TapatalkForum tapatalkForum,
                                  SsoCompletionListener listener) {
        this.listener = listener;
        this.forum = tapatalkForum;

        AccountManager accountManager = AccountManager.getInstance();

        // Early return: no account id means nothing to fill in
        if (accountManager != null
                && accountManager.getAuId() == 0
                && this.listener != null) {
            this.listener.onComplete();
        } else if (accountManager != null && accountManager.isLoggedIn()) {
            // The uid goes into the user-info URL, so the account list comes from that user's
            // record.
            int uid = accountManager.getAuId();
            String url = ApiUrls.getUserInfoUrl(context, uid, true,
                    false, false, false, false);
            HttpRequester requester = new HttpRequester(context);
            // Disabled here, unlike the token fetcher, which enables its requester.
            requester.setEnabled(false);
            requester.get(url, new ResponseCallback() {
                @Override
                public Object parseResponse(Object object) {
                    ApiResponse response = ApiResponse.parse(object);
                    if (response == null) {
                        // The value returned here is passed on to onSuccess, which completes
                        // either way.
                        return false;
                    } else if (!ApiResponse.isSuccess(response)) {
                        // API returned an error: nothing to fill in
                        return false;
                    }

                    JsonConfig config = new JsonConfig(response.getData());
                    JSONArray accounts = config.getJsonArray("accounts");

                    // A missing or empty "accounts" array still returns true, so the listener
                    // completes with the forum unchanged.
                    if (accounts != null && accounts.length() > 0) {
                        // Find the account matching the forum, then copy
                        // its data onto the forum record
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject obj = accounts.optJSONObject(i);
                            if (obj != null) {
                                ForumAccountBean accountBean =
                                        ForumAccountBean.getDataByJson(obj);
                                // Matching is by forum id alone; if several accounts share the
                                // fid, each one is checked in turn.
                                if (accountBean != null
                                        && accountBean.fid == forum.getId()) {
                                    // Only update a forum that has no user yet
                                    if (forum.getUserIdInt() <= 0) {
                                        forum.setUserId(accountBean.uid);
                                        forum.setUserName(accountBean.username);
                                        forum.setDisplayName(accountBean.displayName);
                                        forum.setPostCount(accountBean.postCount);
                                        forum.setmUseEmail(accountBean.use_au_email);
                                        forum.setSsoStatus(accountBean.status);

                                        // The forum is saved only when its fields have just been
                                        // filled, so an unchanged forum is never written.
                                        ForumManager manager = new ForumManager();
                                        manager.saveForum(forum);
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }

                @Override
                public void onSuccess(Object object) {
                    if (ForumSsoSync.this.listener != null) {
                        SsoCompletionListener completionListener = ForumSsoSync.this.listener;
                        // The result is compared but not used; the listener is told to complete on
                        // every result.
                        object.equals(true);
                        // Completes whatever the result was
                        completionListener.onComplete();
                    }
                }
            });
        } else {
            // This uses the parameter rather than the field; both point to the same listener, set
            // above.
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    /** Told whether the forum came out of a sync with the user's account on it. */
    public interface SyncListener {
        void onSynced(boolean success, String message);
    }

    /** checkLogin, telling the listener whether the forum now has the user's account. */
    public final void sync(final TapatalkForum tapatalkForum, final SyncListener listener) {
        checkLogin(tapatalkForum, new SsoCompletionListener() {
            @Override
            public void onComplete() {
                listener.onSynced(tapatalkForum.getUserIdInt() > 0, "");
            }
        });
    }
}
