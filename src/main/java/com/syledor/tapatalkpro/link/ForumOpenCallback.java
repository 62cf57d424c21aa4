/*
 * Opens a shared post once logging into its forum has finished. A non-null status dismisses the
 * listener first. Then either fromRedirect is consumed and openThreadPost opens ThreadActivity, or
 * openPost restarts the forum screen at the post. A failed login shows the error as a long toast
 * and dismisses the listener.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

final class ForumOpenCallback implements ConfigCallback {

    final Activity activity;
    /**
     * Holds the post id that openForum passes along, not a web address.
     */
    final String url;

    ForumOpenCallback(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        if (forumStatus != null) {
            if (LinkOpener.listener != null) {
                LinkOpener.listener.onDismiss();
            }
            if (LinkOpener.fromRedirect) {
                // Cleared before opening, so links handled later no longer look like share
                // redirects.
                LinkOpener.fromRedirect = false;
                LinkOpener.openThreadPost(activity, forumStatus, url);
            } else {
                LinkOpener.openPost(activity, forumStatus, url);
            }
        }
    }

    @Override
    public void onFailure(boolean isLogin, String errorMsg) {
        Toast.makeText(activity, "errorMsg=" + errorMsg, Toast.LENGTH_LONG).show();
        if (LinkOpener.listener != null) {
            LinkOpener.listener.onDismiss();
        }
    }
}
