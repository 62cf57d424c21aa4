package com.syledor.tapatalkpro.activity.forum.home.forumlist;

/**
 * The section title a subforum's list shows above its child subforums when topics follow them.
 */
final class ForumListHeader {
    static final ForumListHeader HEADER_ITEM = new ForumListHeader();

    private ForumListHeader() {
    }
}
