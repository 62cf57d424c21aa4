/*
 * Carries subforum search results from the worker thread back to a SubforumsCallback, on the
 * thread whose Looper was current when the handler was built.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.Subforum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SearchResultHandler extends Handler {
    private SubforumsCallback callback;
    private WeakReference<ForumOldSearchActivity> activityRef;

    public SearchResultHandler(ForumOldSearchActivity activity, SubforumsCallback callback) {
        activityRef = new WeakReference<ForumOldSearchActivity>(activity);
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handleMessage(Message msg) {
        // The activity is held weakly, so once it has been collected the result is dropped instead
        // of reaching the callback; a null message object is passed on as null.
        if (activityRef != null
                && activityRef.get() != null && callback != null) {
            if (msg.obj == null) {
                callback.onSubforumsLoaded(null);
            } else {
                callback.onSubforumsLoaded((ArrayList<Subforum>) msg.obj);
            }
        }
    }
}
