/*
 * In run(), collects the cached child subforums of one parent within a forum, using the forum id
 * as a string. It exposes them, together with the forum, for ForumRequestCallback.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.SubforumCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.NetResult;

import java.util.ArrayList;

public final class SubforumRequest extends NetResult {
    final SubforumHelper host;

    private String parentId;

    private TapatalkForum forum;

    private ArrayList<Subforum> subforums;

    public SubforumRequest(SubforumHelper host, String parentId, TapatalkForum forum) {
        this.host = host;
        this.parentId = parentId;
        this.forum = forum;
    }

    /**
     * Null until run() has executed.
     */
    public final ArrayList<Subforum> getSubforums() {
        return subforums;
    }

    @Override
    protected final void handleResponse(EngineResponse responce) {

    }

    public final TapatalkForum getForum() {
        return forum;
    }

    @Override
    public final void run() {
        // Copies the cached children into a new list, so later additions to the cached list do not
        // change this result.
        subforums = new ArrayList<>(SubforumCache.getInstance().getChildSubforums(String.valueOf(forum.getId()), parentId));
    }


}
