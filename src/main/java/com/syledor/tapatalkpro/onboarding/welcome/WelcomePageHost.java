package com.syledor.tapatalkpro.onboarding.welcome;

/**
 * A screen that pages through WelcomePageFragments: the new-user tour and the onboarding guide
 * both host the same page fragment, which moves on or skips through this.
 */
interface WelcomePageHost {

    void goToNextPage(int pageType);

    /** Skipping leaves the pages; an activity's own finish() serves. */
    void finish();
}
