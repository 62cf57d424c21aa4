package com.syledor.tapatalkpro.onboarding;

/**
 * Gives the search box focus after layout.
 */
final class ObSearchTagActivity$4 implements Runnable {
    final ObSearchTagActivity activity;

    ObSearchTagActivity$4(ObSearchTagActivity obsearchtagactivity) {
        activity = obsearchtagactivity;
    }

    public final void run() {
        activity.searchView.requestFocus();
    }
}
