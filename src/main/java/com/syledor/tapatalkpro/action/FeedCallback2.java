package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FeedPage;

/**
 * Receives null when the response could not be parsed.
 */
public interface FeedCallback2 {

    void onFeedLoaded(FeedPage feedPage);
}
