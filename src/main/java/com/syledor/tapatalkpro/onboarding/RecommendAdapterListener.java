/*
 * RecommendForumAdapter calls it after the pick has already changed.
 */
package com.syledor.tapatalkpro.onboarding;

/**
 * Hears that a recommended forum was picked or unpicked in RecommendForumAdapter.
 */
interface RecommendAdapterListener {
    void onItemChanged();
}
