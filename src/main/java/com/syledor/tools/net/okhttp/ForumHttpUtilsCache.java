package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 *   Forum adapter NetUtils Manager
 */
public final class ForumHttpUtilsCache {
    // single instance
    public static ForumHttpUtilsCache getInstance() {
        return InstanceHolder.instance;
    }

    private SparseArray<OkForumHttpUtils> forumUtilsById = new SparseArray<>();

    /**
     * if forumUtils  has been instantiated then to take out ,or else to create one
     */
    public synchronized OkForumHttpUtils getForumUtils(Context context, @NonNull TapatalkForum tapatalkForum) {
        if (forumUtilsById.get(tapatalkForum.getId()) == null) {
            OkForumHttpUtils httpUtils = OkForumHttpUtils.getInstance(context, tapatalkForum);
            forumUtilsById.append(tapatalkForum.getId(), httpUtils);
        }
        return forumUtilsById.get(tapatalkForum.getId());
    }
}
