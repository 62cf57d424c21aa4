/*
 * Runs on a worker thread: searches SubforumCache for the keyword within the fragment's forum and
 * posts the list, possibly null, to the handler, which calls back on its own thread.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Message;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.SubforumCache;

import java.util.ArrayList;

final class SubforumsFetchTask implements Runnable {
    final ForumSearchFragment fragment;
    final String keyword;
    final SearchResultHandler handler;

    SubforumsFetchTask(ForumSearchFragment fragment, String keyword,
            SearchResultHandler handler) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Reads forumStatus from the fragment, so onActivityCreated must have set it.
        ArrayList<Subforum> subforums =
                SubforumCache.getInstance().searchSubforums(fragment.forumStatus.getForumId(),
                        keyword);
        Message message = new Message();
        message.obj = subforums;
        handler.sendMessage(message);
    }
}
