/*
 * Opens the first forum of a loaded list in the stored activity; an empty list opens nothing,
 * while a null list throws NullPointerException at the size check.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;

import com.syledor.tapatalkpro.action.OnForumsLoaded;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class SizeCheckedForumOpener implements OnForumsLoaded {
    final Activity activity;
    SizeCheckedForumOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums.size() > 0)
            forums.get(0).openTapatalkForum(activity);
    }
}
