package com.syledor.tapatalkpro.onboarding;

/**
 * Adds no behaviour of its own to ForumFollowListener. It only keeps the activity.
 */
final class ObSingleForumActivity$1 extends ForumFollowListener {
    final ObSingleForumActivity activity;

    ObSingleForumActivity$1(ObSingleForumActivity obsingleforumactivity) {
        activity = obsingleforumactivity;
    }
}
