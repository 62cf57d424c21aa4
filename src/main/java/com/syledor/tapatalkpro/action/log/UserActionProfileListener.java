/*
 * Profile-update callback that, on success, reloads its UserActionLoader with the three stored
 * flags in the order they were given.
 */
package com.syledor.tapatalkpro.action.log;

import com.syledor.tapatalkpro.action.profile.UpdateProfileListener;
import com.syledor.tapatalkpro.bean.ForumUser;

final class UserActionProfileListener implements UpdateProfileListener {
    final UserActionLoader loader;
    final boolean flag1;
    final boolean flag2;
    final boolean flag3;

    /**
     * Errors are ignored, so a failed update triggers no reload.
     */
    @Override
    public final void onError(String message) {
    }

    UserActionProfileListener(UserActionLoader loader, boolean flag1, boolean flag2, boolean flag3) {
        this.loader = loader;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
    }

    @Override
    public final void onSuccess(ForumUser forumUser) {
        loader.reload(flag1, flag2, flag3);
    }
}
