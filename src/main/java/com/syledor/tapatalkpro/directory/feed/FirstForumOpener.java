/*
 * Opens the first forum of a loaded list in the stored activity and does nothing when StringUtil
 * reports the list empty; used after a forum is fetched by id alone.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;

import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

final class FirstForumOpener implements OnForumsLoaded {
    final  Activity activity;

    FirstForumOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (!StringUtil.isEmpty(forums)) {
            forums.get(0).openTapatalkForum(activity);
        }
    }
}
