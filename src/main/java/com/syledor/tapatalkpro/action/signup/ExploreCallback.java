/*
 * Receives the ExploreModel built by ForumSearch.searchExplore once its request completes.
 */
package com.syledor.tapatalkpro.action.signup;

import com.syledor.tapatalkpro.directory.search.ExploreModel;

public interface ExploreCallback {
    void onExploreLoaded(ExploreModel model);
}
