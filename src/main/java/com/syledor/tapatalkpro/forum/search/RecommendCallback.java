/*
 * Receives the parsed search recommendations once the request finishes.
 */
package com.syledor.tapatalkpro.forum.search;

interface RecommendCallback {
    void onRecommendationsLoaded(ForumSearchRecommendModel model);
}
