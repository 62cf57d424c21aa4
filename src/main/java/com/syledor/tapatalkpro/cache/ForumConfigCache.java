/*
 * Wraps a ForumConfig as a serializable cache entry; the constructor sets saveForTime to 1000 * 60
 * * 60 * 24, that is 86,400,000.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.ForumConfig;

public class ForumConfigCache extends BaseCacheObject {

    private static final long serialVersionUID = -259993442539401170L;
    public ForumConfig forumConfig = null;


    public ForumConfigCache(ForumConfig forumConfig){
        this.forumConfig = forumConfig;
        this.saveForTime = 1000 * 60 * 60 * 24;
    }
}
