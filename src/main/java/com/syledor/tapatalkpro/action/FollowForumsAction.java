/*
 * Splits a comma-separated id string and sends one AddAccountAction request for each non-empty id,
 * all through one action object, then reports completion.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.AddAccountAction;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Follows several forums at once, as onboarding's forum step does with the user's picks.
 */
public final class FollowForumsAction {

    private final Context context;

    public FollowForumsAction(Context context) {
        this.context = context;
    }

    /**
     * fids: the forums' ids separated by commas. A signed-in account follows each at the directory
     * as a follow button does (as a guest of the forum); before sign-in there is no account to
     * tell, and the picks go with the sign-up when onboarding finishes. The callback is told at
     * once, so onboarding goes on while the follows are sent.
     */
    public void followForums(String fids, CompletionCallback callback) {
        AddAccountAction action = new AddAccountAction(context);
        // Example: "12,,34," yields 12 and 34, because the empty middle piece is skipped and
        // String.split drops trailing empty pieces.
        for (String fid : fids.split(",")) {
            if (!StringUtil.isEmpty(fid)) {
                action.addAccount(fid, "0", "Guest", "", false, "", 0);
            }
        }
        // Called right after the requests are sent, whatever their outcome.
        callback.onComplete();
    }
}
