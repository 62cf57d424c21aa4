/*
 * Callback for a forum redirect lookup: either an error message, or the resolved URL with its
 * forum and config.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ForumRedirectListener {
    void onError(String errMessage);

    void onForumLoaded(String resultUrl, TapatalkForum forum, ForumConfig config);
}
