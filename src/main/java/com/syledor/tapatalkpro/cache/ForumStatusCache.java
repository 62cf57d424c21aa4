/*
 * Serializable cache entry carrying one ForumStatus; the field starts null and no saveForTime is
 * set here.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.bean.ForumStatus;

public class ForumStatusCache extends BaseCacheObject {

    /**
     * For forum info cache
     */
    private static final long serialVersionUID = 4284415670291730826L;

    public ForumStatus forumStatus;
}
