/*
 * Single-method callback through which ForumFeedLoader delivers one parsed feed page.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FeedPage;

/**
 * Receives the page of a forum's feed that ForumFeedLoader loaded. Receives null when the
 * response could not be parsed.
 */
public interface ForumFeedCallback {

    void onFeedLoaded(FeedPage feedPage);
}
